/*
 * cachedInstanceOf returns the cached instance for a class or calls create, which resolves the
 * implementation through resolveClass, builds it and stores it; release removes the entry so the
 * next lookup builds a fresh one. The handler and the instance map are static and shared by the
 * process, and the synchronized methods all lock the UiThread class, so the create call inside
 * cachedInstanceOf reenters the lock it already holds.
 */
package tiny.lib.misc;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import tiny.lib.misc.context.AppContext;

/**
 * Main-thread helpers, the application context's accessors (through AppContext), and a cache of
 * instances by class. A class is resolved to its implementation through the application's
 * manifest meta-data: {@code <meta-data android:name="<class name>" android:value="<impl>"/>}.
 */
public final class UiThread {
    /**
     * Keyed by the requested class, not by the implementation that resolveClass picks.
     */
    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static Handler handler;

    private UiThread() {
    }

    public static synchronized Handler getHandler() {
        // Created on first use and bound to the main looper whatever thread asks, so everything
        // posted runs on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }

    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    public static Thread getThread() {
        return getMainThread();
    }

    public static boolean isUiThread() {
        return Thread.currentThread() == getMainThread();
    }

    public static void post(Runnable runnable) {
        // Always queued, even when already on the main thread; inUIThread runs the block at once
        // in that case.
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long millis) {
        getHandler().postDelayed(runnable, millis);
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /** The implementation named for this class in the manifest's meta-data, or the class itself. */
    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T> resolveClass(Class<T> clss) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // With no meta-data at all, or no entry under the class's fully qualified name, the
            // class itself is used.
            String name = meta != null ? meta.getString(clss.getName()) : null;
            // The named class is expected to extend clss; the unchecked cast does not verify it.
            return name != null ? (Class<? extends T>) Class.forName(name) : clss;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("Can't resolve " + clss.getName(), e);
        }
    }

    /** A new instance of the class's implementation, built with the context where it takes one; cached. */
    public static synchronized <T> T create(Class<T> clss) {
        Class<? extends T> impl = resolveClass(clss);
        T instance;
        try {
            Constructor<? extends T> constructor;
            try {
                // A constructor taking a Context is preferred and gets the application context;
                // setAccessible lets private constructors be used.
                constructor = impl.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                instance = constructor.newInstance(getContext());
            } catch (NoSuchMethodException noContext) {
                // Only a missing Context constructor falls back to the no-argument one; an
                // exception thrown inside a constructor ends in the IllegalStateException below.
                constructor = impl.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + impl.getName(), e);
        }
        // Replaces any cached entry, so calling create directly swaps the instance that later
        // cachedInstanceOf calls return.
        instances.put(clss, instance);
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T cachedInstanceOf(Class<T> clss) {
        T instance = (T) instances.get(clss);
        return instance != null ? instance : create(clss);
    }

    public static synchronized void release(Class<?> clss) {
        instances.remove(clss);
    }
}
