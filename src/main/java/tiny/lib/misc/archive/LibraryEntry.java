package tiny.lib.misc.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tiny.lib.misc.context.AppContext;

/**
 * A native library stored as an asset of the app, unpacked to a file before it is loaded.
 */
public class LibraryEntry {
    private final String assetPath;

    public LibraryEntry(String assetPath) {
        this.assetPath = assetPath;
    }

    /** A new empty file in cacheDir to unpack a library to, or null when none can be made. */
    public static File getTempFile(File cacheDir) {
        try {
            return File.createTempFile("lib", ".so", cacheDir);
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the library into file; false when it can't be read or written. */
    public boolean unpackTo(File file) {
        try (InputStream in = AppContext.getContext().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
