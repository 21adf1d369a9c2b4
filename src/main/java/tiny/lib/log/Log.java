/*
 * Every public method funnels into the private write with an Android priority; write drops the
 * message when the static switches say so, formats it, appends the stack trace of any throwable
 * and prints one entry. The switches are plain static fields read on each call, so changing one
 * affects the next message.
 */
package tiny.lib.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The library's logger: messages are format strings filled with their arguments, written to
 * android.util.Log (or to standard error where no Android runtime is there, as in JVM runs).
 */
public final class Log {
    public static boolean enabled = true;
    public static boolean DEBUG = true;
    /**
     * When false this also silences VERBOSE, since write drops every priority at or below DEBUG.
     */
    public static boolean debugEnabled = true;
    /**
     * Gates ERROR only; WARN and INFO still print when this is false.
     */
    public static boolean errorEnabled = true;

    private Log() {
    }

    public static void d(String tag, Object msg, Object... args) {
        write(android.util.Log.DEBUG, tag, msg, null, args);
    }

    public static void i(String tag, Object msg, Object... args) {
        write(android.util.Log.INFO, tag, msg, null, args);
    }

    public static void e(String tag, Object msg, Object... args) {
        write(android.util.Log.ERROR, tag, msg, null, args);
    }

    /**
     * With a String message, a call such as e(tag, "failed", ex) resolves to this overload, so ex
     * becomes the appended trace rather than a format argument.
     */
    public static void e(String tag, String msg, Throwable error, Object... args) {
        write(android.util.Log.ERROR, tag, msg, error, args);
    }

    public static void debug(String tag, Object msg, Object... args) {
        write(android.util.Log.DEBUG, tag, msg, null, args);
    }

    public static void info(String tag, Object msg, Object... args) {
        write(android.util.Log.INFO, tag, msg, null, args);
    }

    public static void log(String tag, Object msg, Object... args) {
        write(android.util.Log.INFO, tag, msg, null, args);
    }

    public static void write(String tag, Object msg, Object... args) {
        write(android.util.Log.VERBOSE, tag, msg, null, args);
    }

    public static void warn(String msg) {
        write(android.util.Log.WARN, "Log", msg, null);
    }

    public static void warn(String tag, Object msg, Object... args) {
        write(android.util.Log.WARN, tag, msg, null, args);
    }

    public static void error(String tag, Object msg, Object... args) {
        write(android.util.Log.ERROR, tag, msg, null, args);
    }

    public static void error(String tag, String msg, Throwable error, Object... args) {
        write(android.util.Log.ERROR, tag, msg, error, args);
    }

    public static void error(String tag, Throwable error, Object... args) {
        // The exception's message serves as the format string here, and a null message is written
        // as the text null.
        write(android.util.Log.ERROR, tag, error.getMessage(), error, args);
    }

    public static void exception(String tag, Throwable error) {
        write(android.util.Log.ERROR, tag, error.getMessage(), error);
    }

    public static void logError(String tag, String msg, Throwable error, Object... args) {
        write(android.util.Log.ERROR, tag, msg, error, args);
    }

    public static void logException(String tag, Throwable error, Object... args) {
        write(android.util.Log.ERROR, tag, error.getMessage(), error, args);
    }

    private static void write(int priority, String tag, Object msg, Throwable error, Object... args) {
        if (!enabled || (priority <= android.util.Log.DEBUG && !debugEnabled)
                || (priority == android.util.Log.ERROR && !errorEnabled)) {
            return;
        }
        String text = format(msg, args);
        if (error != null) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            text += "\n" + trace;
        }
        try {
            android.util.Log.println(priority, tag, text);
        } catch (RuntimeException | LinkageError noAndroid) {
            // Off-device, where android.util.Log can't be loaded or throws, the text goes to
            // standard error as "tag: text".
            System.err.println(tag + ": " + text);
        }
    }

    private static String format(Object msg, Object... args) {
        // A null msg becomes the text null rather than an exception.
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            // With no arguments the text is never parsed as a format, so a literal percent sign
            // prints as is.
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            // For example, format("%d items", "x") throws and returns "%d items [x]", so a bad
            // format never loses the message.
            return text + ' ' + Arrays.toString(args);
        }
    }
}
