/*
 * Lets Picasso fetch images through a shared OkHttp client, using one synchronous GET per URI.
 */
package fennevio.apps.ditalix.free.utils;

import android.net.Uri;

import java.io.IOException;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Downloader;

public final class OkHttpDownloader implements Downloader {

    private final OkHttpClient httpClient;

    public OkHttpDownloader(OkHttpClient client) {
        super();
        this.httpClient = client;
    }

    @Override
    public final Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        if (uri == null) {
            return null;
        }
        com.squareup.okhttp.Response response = this.httpClient.newCall(new Request.Builder().get().url(uri.toString()).build()).execute();
        // A non-2xx reply has its body closed and becomes a ResponseException whose message joins
        // the code and the reason, for example "404 Not Found".
        if (!response.isSuccessful()) {
            response.body().close();
            throw new Downloader.ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        // The cached flag is true when OkHttp answered from its cache, and contentLength is -1
        // when the server sent no length.
        return new Downloader.Response(response.body().byteStream(), response.cacheResponse() != null, response.body().contentLength());
    }

    /**
     * The client is shared with the API calls and the other Picasso, so it stays open.
     */
    @Override
    public final void shutdown() {
    }
}
