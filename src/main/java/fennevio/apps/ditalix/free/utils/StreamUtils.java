/*
 * Copies one stream into another and reports progress after each chunk; the callback can stop the
 * copy early, and neither stream is closed.
 */
package fennevio.apps.ditalix.free.utils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static final long copyStream(InputStream $receiver, OutputStream out, Function1<? super Long, Boolean> progress) throws IOException {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(out, "out");
        Intrinsics.checkParameterIsNotNull(progress, "progress");
        long totalBytesRead = 0L;
        byte[] buffer = new byte[8192];

        int bytesRead;
        // read returns -1 at end of stream, and each chunk holds at most 8192 bytes.
        for (bytesRead = $receiver.read(buffer); bytesRead >= 0; bytesRead = $receiver.read(buffer)) {
            out.write(buffer, 0, bytesRead);
            totalBytesRead += (long) bytesRead;
            // progress receives the running total after each write, and returning false ends the
            // copy. For example, a callback that stops past 10000 bytes, given two full reads,
            // sees 8192 and then 16384, and 16384 is returned.
            if (!((Boolean) progress.invoke(totalBytesRead)).booleanValue()) {
                break;
            }
        }

        return totalBytesRead;
    }
}
