/*
 * Holds static licensing state and declares a native resolveResources entry point. The state is a
 * default mode, a volatile load state, an optional callback, the times of the last success and the
 * last check, and a retry count that starts at -1. The entry point takes a context, an array of
 * package names and an array of int modes. ResourceType supplies the two mode values, and MODE_ONE
 * (1) is the default.
 */
package tiny.lib.misc.licensing;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LicenseHelper {
    @NonNull
    private static int defaultMode = ResourceType.MODE_ONE;
    private static volatile int loadState;
    @Nullable
    private static Callback listener;
    private static volatile long lastSuccessTime;
    private static volatile long lastCheckTime;
    private static volatile int retryCount = -1;

    public native static boolean resolveResources(Context context, String[] packageNames, int[] modes);

    public interface Callback {
    }

    public static final class ResourceType {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        private static final int[] ALL_MODES = {
                MODE_ONE,
                MODE_TWO,
        };

        protected ResourceType() {
        }
    }
}
