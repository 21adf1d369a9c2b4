/*
 * Resolves Android resources by name at run time through Resources.getIdentifier. When a name does
 * not resolve, it returns 0 or a caller-supplied fallback instead of throwing. A static map caches
 * string lookups by key for the life of the process.
 */
package tiny.lib.misc.events;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;

import tiny.lib.misc.UiThread;

public final class ResourceLookup {
    @NonNull
    private static HashMap<String, String> stringCache = new HashMap<>();
    @NonNull
    private static HashMap<String, String> stringCacheAlt = new HashMap<>();

    /**
     * Scales 200 by the display density and rounds, so density 1.5 gives 300 and 2.625 gives 525.
     */
    public static int getDensityScaledSize() {
        return Math.round(UiThread.getResources().getDisplayMetrics().density * 200);
    }

    /**
     * Returns 0 for a null context, null resources, or a name getIdentifier cannot match.
     */
    public static int getResourceId(@Nullable Context context, String resourceType, String key) {
        if (null == context) {
            return 0;
        }
        final Resources resources = context.getResources();
        final String pkgName = context.getPackageName();
        if (null == resources) {
            return 0;
        }
        return resources.getIdentifier(key, resourceType, pkgName);
    }

    public static String getString(@NonNull Context context, String key, String def) {
        final int resId = getResourceId(context, "string", key);
        if (0 == resId) {
            return def;
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException nfe) {
            return def;
        }
    }

    /**
     * Uses the resource as the format when the name resolves; otherwise it formats the fallback
     * with the same args.
     */
    @NonNull
    public static String getFormattedString(@NonNull Context context, String key, @NonNull String format, Object... args) {
        final int resId = getResourceId(context, "string", key);
        if (0 == resId) {
            return String.format(format, args);
        }
        try {
            return context.getString(resId, args);
        } catch (Resources.NotFoundException nfe) {
            return String.format(format, args);
        }
    }

    // accepts "R.type.name" or "pkg.R.type.name"
    public static int getResourceIdByPath(@NonNull Context context, @NonNull String path) {
        // A path with too few chunks makes an index or range invalid; the exception is swallowed
        // and 0 is returned.
        try {
            String[] chunks = path.split("\\.");
            if (null != chunks && chunks.length > 0) {
                String pkg;
                int startFrom;
                if (chunks[0].equals("R")) {
                    pkg = context.getPackageName();
                    startFrom = 0;
                } else {
                    // For a package-qualified path the last three chunks are taken as R, type and
                    // name. With a.b.R.string.title, startFrom becomes 2, pkg is a.b, type is
                    // string and key is title; the R chunk itself is not checked.
                    startFrom = chunks.length - 3;
                    pkg = TextUtils.join(".", Arrays.copyOfRange(chunks, 0, startFrom));
                }
                String type = chunks[++startFrom];
                String key = chunks[++startFrom];
                return context.getResources().getIdentifier(key, type, pkg);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Returns -1 when the name does not resolve, which cannot be told apart from a stored -1.
     */
    public static int getInteger2(@NonNull Context context, String key) {
        final int id = getResourceId(context, "integer", key);
        if (0 == id) {
            return -1;
        }
        return context.getResources().getInteger(id);
    }

    /**
     * The first call for a key fixes the cached value, even a fallback or null, so later calls
     * ignore their own def. containsKey keeps a cached null from being looked up again.
     */
    public static String getCachedString(@NonNull Context context, String key, String def) {
        if (!stringCache.containsKey(key)) {
            final String value = getString(context, key, def);
            stringCache.put(key, value);
        }
        return stringCache.get(key);
    }
}
