/*
 * Picks the app's storage directory and returns the path of its content subdirectory. It falls
 * back from the external app files directory to the internal one when the external one is missing
 * or not writable. This is the initializer behind FileUtils's lazy contentPath, so it runs on the
 * first use of that path. Alongside, it submits a task that creates an empty .nomedia file in the
 * chosen directory.
 */
package fennevio.apps.ditalix.free.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;
import tiny.lib.log.Log;

import java.io.File;
import java.io.FileOutputStream;

final class ContentPathResolver extends Lambda implements Function0 {
    public static final ContentPathResolver INSTANCE;

    @Override
    public final Object invoke() {
        // Held in a Ref so the nested task below can read the directory chosen after the fallback.
        final Ref.ObjectRef storageDir = new Ref.ObjectRef<>();
        storageDir.element = AppHub.instance.getExternalFilesDir((String) null);
        if ((File) storageDir.element == null || !((File) storageDir.element).canWrite()) {
            storageDir.element = AppHub.instance.getFilesDir();
        }

        // When neither location is writable, an empty string is returned in place of a path.
        if ((File) storageDir.element != null && ((File) storageDir.element).canWrite()) {
            // The .nomedia file is created in storageDir itself, which is the parent of this
            // content path.
            String path = (File) storageDir.element + "/content";
            AppHub.get();
            TaskExecutors.submitCached((Function0) (new Function0() {
                @Override
                public final Object invoke() {
                    try {
                        FileOutputStream stream = new FileOutputStream(new File((File) storageDir.element, ".nomedia"));
                        stream.close();
                        return Unit.INSTANCE;
                    } catch (Throwable thrown) {
                        // The checked exceptions from opening or closing the stream are passed on
                        // unchanged through rethrow, since Function0.invoke declares none.
                        throw rethrow(thrown);
                    }
                }
            }));
            Log.log("FileStorage", "Initialize storage dir in " + path);
            return path;
        } else {
            return "";
        }
    }

    ContentPathResolver() {
        super(0);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T erases to Throwable, so the original exception object propagates as is;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    static {
        ContentPathResolver resolver = new ContentPathResolver();
        INSTANCE = resolver;
    }
}
