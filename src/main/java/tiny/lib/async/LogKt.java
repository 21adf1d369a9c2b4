package tiny.lib.async;

import kotlin.jvm.internal.Intrinsics;
import tiny.lib.log.Log;

public final class LogKt {
    public static final void logDebug(Object receiver, Object text) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        if (Log.debugEnabled) {
            String tag = receiver.getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(tag, "this.javaClass.simpleName");
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            // The text goes in as an argument to a fixed "%s" format, so it is never used as the
            // format string.
            Log.debug(tag, "%s", new Object[]{text});
        }
    }

    public static final void logError(Object receiver, Object message, Throwable th) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        if (Log.errorEnabled) {
            String tag = receiver.getClass().getSimpleName();
            Intrinsics.checkExpressionValueIsNotNull(tag, "this.javaClass.simpleName");
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            if (th != null) {
                Log.error(tag, "%s", th, new Object[]{message});
                return;
            }
            Log.error(tag, "%s", new Object[]{message});
        }
    }

    /**
     * The throwable itself is the receiver, so the tag is the exception's class name.
     */
    public static final void logException(Throwable receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        logError(receiver, "Exception: " + receiver.getMessage(), receiver);
    }
}
