/*
 * Builds the OkHttp request for one API call and parses the reply into T. Subclasses supply the
 * scheme, host and path parts and a parser. request() joins the parts into a URL, then the
 * transformUri and transformRequest hooks add query parameters, method, body and headers. toBundle
 * writes the request as a JSON string into an Android Bundle, and the companion reads such a
 * string back.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.IOException;

/**
 * Contains information to build a request and parse the response into an object.
 */
public abstract class ApiRequest<T> {

    public static final Companion Companion = new Companion(null);
    /**
     * Starts as true; this class only stores it for callers.
     */
    private boolean shouldProcess = true;

    public abstract String getApp();

    public abstract String getHost();

    public abstract String getPath();

    public abstract String getRoot();

    public abstract String getScheme();

    public abstract String getVersion();

    public abstract T response(Response response) throws Throwable;

    public final boolean getShouldProcess() {
        return this.shouldProcess;
    }

    public final Request.Builder request() {
        Request.Builder requestBuilder = new Request.Builder();
        Uri.Builder uri = new Uri.Builder();
        uri.scheme(getScheme());
        uri.encodedAuthority(getHost());
        // An empty app, root or version is skipped. Each non-empty one becomes a single encoded
        // segment, in the order app, root, version, then path.
        if (getApp().length() > 0) {
            uri.appendPath(getApp());
        }
        if (getRoot().length() > 0) {
            uri.appendPath(getRoot());
        }
        if (getVersion().length() > 0) {
            uri.appendPath(getVersion());
        }
        if (getPath().length() > 0) {
            // The path is split on "/" and empty pieces are dropped, so "/backgrounds/list/"
            // yields the segments backgrounds and list.
            for (String pathComponent : StringsKt.split((CharSequence) getPath(), new String[]{"/"}, false, 0)) {
                if (pathComponent.length() > 0) {
                    uri.appendPath(pathComponent);
                }
            }
        }
        // Runs after every path segment is added, so query parameters added by subclasses always
        // follow the full path.
        transformUri(uri);
        requestBuilder.url(uri.build().toString());
        // Runs once the URL is set. The builder is returned unbuilt, so callers can still change
        // it.
        transformRequest(requestBuilder);
        return requestBuilder;
    }

    public final void setShouldProcess(boolean shouldProcess) {
        this.shouldProcess = shouldProcess;
    }

    public final Bundle toBundle(String key, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        try {
            // A serialization IOException is rethrown unchecked. The bundle passed in is filled
            // and returned.
            bundle.putString(key, JsonMapper.INSTANCE.writeValueAsString(this));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bundle;
    }

    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
    }

    public void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final <T> T fromBundle(String key, Bundle bundle) throws IOException {
            Object value = JsonMapper.INSTANCE.readValue(bundle.getString(key), Object.class);
            Intrinsics.checkExpressionValueIsNotNull(value, "JsonProcessor.readValue(…ring(key), T::class.java)");
            return (T) value;
        }
    }
}
