/*
 * Null-safe emptiness checks, tag-matching patterns and a helper that turns the first two
 * arguments into strings.
 */
package tiny.lib.misc.events;

import android.support.annotation.Nullable;

import java.util.regex.Pattern;

public final class TextUtil {
    public static final CharSequence EMPTY = "";
    /**
     * Non-greedy and DOTALL, so each match captures the shortest text between an opening and
     * closing tag, across lines, ignoring tag case.
     */
    private static final Pattern PRO_PATTERN = Pattern.compile("<pro>(.*?)</pro>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern LITE_PATTERN = Pattern.compile("<lite>(.*?)</lite>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(@Nullable CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence charSequence) {
        return charSequence != null && charSequence.length() > 0;
    }

    /**
     * Converts only the first two arguments with String.valueOf, so null becomes "null" and extra
     * arguments are ignored; fewer than two throws ArrayIndexOutOfBoundsException.
     */
    @Nullable
    public static String[] toStringPair(@Nullable Object... objects) {
        final String[] result = new String[2];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(objects[i]);
        }
        return result;
    }
}
