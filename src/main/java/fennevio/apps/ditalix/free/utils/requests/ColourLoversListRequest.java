/*
 * Base for GET list requests to the ColourLovers API. The URL is the scheme and host, then the api
 * segment and the subclass path, with format=json added and the shared cache policy attached. App
 * and version are empty, so request() adds no segments for them.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;

import java.net.URI;

/**
 * Base class for list requests to the ColourLovers API.
 */
public abstract class ColourLoversListRequest<T> extends ApiListRequest<T> {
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

    public ColourLoversListRequest(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
        // "ditalix.server" points this at another server, as it does the Ditalix requests.
        String server = System.getProperty("ditalix.server");
        // Scheme and authority both come from the property's URI, so any port in it is kept. A
        // malformed value makes URI.create throw here, in the constructor.
        this.scheme = server != null ? URI.create(server).getScheme() : "http";
        this.host = server != null ? URI.create(server).getAuthority() : "www.colourlovers.com";
        this.root = "api";
        this.version = "";
        this.app = "";
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // Applied after the base hook, so this GET replaces any method set earlier.
        request.get().cacheControl(ColourLovers.INSTANCE.getCacheControl());
    }

    @Override
    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        uri.appendQueryParameter("format", "json");
    }
}
