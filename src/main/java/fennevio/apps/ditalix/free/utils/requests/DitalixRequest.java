/*
 * Base for Ditalix API requests that extend ApiRequest directly, taking every URL part except the
 * path from AppConstants; download and item requests build on it. Every request carries the client
 * id and info headers.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;

import fennevio.apps.ditalix.free.utils.AppConstants;

/**
 * Base class for requests to the Ditalix API.
 */
public abstract class DitalixRequest<T> extends ApiRequest<T> {
    private final String app;
    private final String host;
    private final String path;
    private final String root;
    private final String scheme;
    private final String version;

    @Override
    public String getApp() {
        return this.app;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public String getRoot() {
        return this.root;
    }

    @Override
    public String getScheme() {
        return this.scheme;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    public DitalixRequest(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
        // Fixed at construction. An empty app, root or version from AppConstants is left out of
        // the path by request().
        this.scheme = AppConstants.getProtocol();
        this.root = AppConstants.getApiPath();
        this.version = AppConstants.getApiVersion();
        this.app = AppConstants.getAppName();
        this.host = AppConstants.getHost();
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The subclasses shown call super first, so these headers are set before their method and
        // body.
        request.header("X-Ditalix-Client", AppConstants.getINSTALLATION_ID());
        request.header("X-Ditalix-Info", AppConstants.getClientInfo());
    }
}
