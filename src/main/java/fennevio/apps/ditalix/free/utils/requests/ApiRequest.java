package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;
import android.os.Bundle;

import b.e.b.g;
import b.e.b.i;
import b.j.f;

import com.c.a.x;
import com.c.a.z;

import fennevio.apps.ditalix.free.utils.JsonMapper;

/**
 * Contains information to build a request and parse the response into an object.
 */
public abstract class ApiRequest<T> {

    /**
     * Shared holder for fromBundle, the reverse of toBundle.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Starts true. Within this class only setShouldProcess changes it.
     */
    private boolean shouldProcess = true;

    public abstract String getApp();

    public abstract String getHost();

    public abstract String getPath();

    public abstract String getRoot();

    public abstract String getScheme();

    public abstract String getVersion();

    /**
     * Turns the received response into T. Implementations may throw to report a failed call.
     */
    public abstract T response(z response) throws Throwable;

    public final boolean getShouldProcess() {
        return this.shouldProcess;
    }

    /**
     * Segments are added in the order app, root, version, then path, and each empty one is left
     * out.
     */
    public final x.a_2 request() {
        x.a_2 requestBuilder = new x.a_2();
        Uri.Builder uri = new Uri.Builder();
        uri.scheme(getScheme());
        uri.encodedAuthority(getHost());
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
            // Empty components are skipped, so they never add an empty path segment.
            for (String pathComponent : f.b((CharSequence) getPath(), new String[]{"/"})) {
                if (pathComponent.length() > 0) {
                    uri.appendPath(pathComponent);
                }
            }
        }
        // Hook order matters. transformUri runs before the URL is fixed, so query parameters must
        // be added there. transformRequest runs after the URL is set.
        transformUri(uri);
        requestBuilder.a(uri.build().toString());
        transformRequest(requestBuilder);
        return requestBuilder;
    }

    public final void setShouldProcess(boolean shouldProcess) {
        this.shouldProcess = shouldProcess;
    }

    /**
     * Stores this request as a JSON string under key and returns the same bundle.
     */
    public final Bundle toBundle(String key, Bundle bundle) {
        i.b(key, "key");
        i.b(bundle, "bundle");
        bundle.putString(key, JsonMapper.INSTANCE.writeValueAsString(this));
        return bundle;
    }

    public void transformRequest(x.a_2 request) {
        i.b(request, "request");
    }

    public void transformUri(Uri.Builder uri) {
        i.b(uri, "uri");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored.
         */
        public Companion(g marker) {
            this();
        }

        /**
         * Reads back the JSON that toBundle stored under key.
         */
        private final <T> T fromBundle(String key, Bundle bundle) {
            Object value = JsonMapper.INSTANCE.readValue(bundle.getString(key), Object.class);
            i.a(value, "JsonProcessor.readValue(…ring(key), T::class.java)");
            return (T) value;
        }
    }
}
