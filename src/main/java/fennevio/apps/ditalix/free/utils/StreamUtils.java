package fennevio.apps.ditalix.free.utils;

import b.e.a.Function1;
import b.e.b.Intrinsics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    /**
     * Copies in 8192-byte chunks and calls progress with the running total after each write;
     * returning false stops early. With full reads, a 20000-byte stream reports 8192, 16384,
     * 20000. Neither stream is closed.
     */
    public static final long copyStream(InputStream $receiver, OutputStream out, Function1<? super Long, Boolean> progress) throws IOException {
        Intrinsics.b($receiver, "$receiver");
        Intrinsics.b(out, "out");
        Intrinsics.b(progress, "progress");
        long totalBytesRead = 0L;
        byte[] buffer = new byte[8192];

        int bytesRead;
        for (bytesRead = $receiver.read(buffer); bytesRead >= 0; bytesRead = $receiver.read(buffer)) {
            out.write(buffer, 0, bytesRead);
            totalBytesRead += (long) bytesRead;
            if (!((Boolean) progress.invoke(totalBytesRead)).booleanValue()) {
                break;
            }
        }

        return totalBytesRead;
    }
}
