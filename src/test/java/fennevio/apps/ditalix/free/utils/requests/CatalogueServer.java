package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * Starts the catalogue server stand-in (stubs/server) on a free loopback port, with a fresh store,
 * and points the app at it.
 */
public final class CatalogueServer {
    private final Process process;
    public final String address;

    public CatalogueServer() throws IOException {
        String store = Files.createTempDirectory("ditalix-store").toString();
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--store", store)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        address = line.substring(line.indexOf("http://"));
    }

    public void pointTheAppHere() {
        System.setProperty("ditalix.server", address);
    }

    /** Sends the request as the app builds it and turns the answer into the request's result. */
    public static <T> T send(ApiRequest<T> request) throws Throwable {
        return request.response(new OkHttpClient().newCall(request.request().build()).execute());
    }

    public void stop() {
        process.destroy();
    }
}
