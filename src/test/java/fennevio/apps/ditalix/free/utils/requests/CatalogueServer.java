package fennevio.apps.ditalix.free.utils.requests;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * The catalogue server stand-in (stubs/server) for a test class (@ClassRule): started on a free
 * loopback port with a fresh store and the app pointed at it; stopped, and the app's own hosts
 * back, after the class.
 */
public final class CatalogueServer extends ExternalResource {
    private Process process;

    @Override
    protected void before() throws IOException {
        String store = Files.createTempDirectory("ditalix-store").toString();
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--store", store)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("ditalix.server", line.substring(line.indexOf("http://")));
    }

    @Override
    protected void after() {
        process.destroy();
        System.clearProperty("ditalix.server");
    }
}
