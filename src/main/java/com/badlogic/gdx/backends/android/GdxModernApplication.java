/*
 * Hosts a libGDX backend inside an app activity. initializeForView builds files, net, clipboard
 * and audio, then tries to build GL graphics and input; if that throws, it uses mock graphics,
 * mock input and a plain View instead. makeCurrent publishes whichever set exists into the
 * process-wide Gdx statics, and each resume publishes it again. The lifecycle methods drive input
 * and the GL surface only when real graphics exist, and they do nothing until initializeForView
 * has set a listener. postRunnable queues work for the render thread, or posts it to the main
 * handler when there is no surface.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

import tiny.lib.misc.app.BindingActivity;

/**
 * An AppCompat activity of the app's own (not libGDX's) that lays itself out from its
 * {@code @LayoutAnnotation} (through BindingActivity) and hosts a libGDX view the way libGDX's
 * AndroidApplication does: {@link #initializeForView} builds the backend and returns the GL view
 * for the subclass to place in its layout. Where the device gives no OpenGL ES 2.0 surface the view
 * is an empty placeholder and the listener is not run, so the rest of the screen still works.
 */
public class GdxModernApplication extends BindingActivity implements AndroidApplicationBase {
    static {
        // Loads libGDX's native libraries when the class loads, before any instance builds
        // graphics or audio.
        GdxNativesLoader.load();
    }

    protected AndroidGraphics graphics;
    protected AndroidInput input;
    protected AndroidAudio audio;
    protected AndroidFiles files;
    protected AndroidNet net;
    protected AndroidClipboard clipboard;
    protected ApplicationListener listener;
    protected Handler handler;
    /**
     * Set only when GL construction failed; getGraphics and makeCurrent pick these over the real
     * objects whenever graphics is null.
     */
    private Graphics fallbackGraphics;
    private Input fallbackInput;
    /**
     * The first onResume follows initialization directly, so graphics.resume() is called only from
     * the second resume on, after a pause.
     */
    private boolean firstResume = true;
    /**
     * postRunnable fills this queue under its own lock; the pair is handed out through
     * getRunnables and getExecutedRunnables.
     */
    private final Array<Runnable> runnables = new Array<Runnable>();
    private final Array<Runnable> executedRunnables = new Array<Runnable>();
    /**
     * A SnapshotArray lets the listeners be iterated while add and remove change the array; both
     * of those lock on it.
     */
    private final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(LifecycleListener.class);
    private int logLevel = LOG_INFO;
    private ApplicationLogger applicationLogger = new AndroidApplicationLogger();

    /** The string extra of the starting intent, or null. */
    public String getStringExtra(String name) {
        return getIntent() != null ? getIntent().getStringExtra(name) : null;
    }

    /**
     * Builds graphics, input, audio, files and net for listener and makes them current; returns
     * the view that shows the listener's frames.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        // new Handler() binds to the calling thread's Looper, so initializeForView must run on the
        // main thread; exit and the no-GL postRunnable post through it.
        this.handler = new Handler();
        files = new DefaultAndroidFiles(getAssets(), this, true);
        net = new AndroidNet(this, config);
        clipboard = new AndroidClipboard(this);
        audio = createAudio(this, config);
        View view;
        try {
            graphics = new AndroidGraphics(this, config, config.resolutionStrategy != null ? config.resolutionStrategy : new FillResolutionStrategy());
            view = graphics.getView();
            // Input needs the GL view, so it is built inside the try; if graphics fails, input
            // stays unset.
            input = createInput(this, this, view, config);
        } catch (RuntimeException | LinkageError noGl) {
            // No OpenGL ES 2.0 here: keep the screen, with a placeholder where the frames would go.
            error("GdxModernApplication", "No GL surface, the listener does not run", noGl);
            // If getView or createInput threw, graphics already holds an object; clearing it sends
            // every later null check (resume, pause, postRunnable, getGraphics) down the fallback
            // path.
            graphics = null;
            fallbackGraphics = new MockGraphics();
            fallbackInput = new MockInput();
            view = new View(this);
        }
        // Runs after either branch, so Gdx.app, files, audio and net are published even without a
        // surface.
        makeCurrent();
        return view;
    }

    private void makeCurrent() {
        Gdx.app = this;
        Gdx.input = graphics != null ? input : fallbackInput;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.graphics = getGraphics();
        Gdx.net = net;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a listener, initializeForView has not run, and there is nothing to resume.
        if (listener == null) {
            return;
        }
        // The Gdx statics are process-wide, so each resume publishes this activity's set again.
        makeCurrent();
        if (graphics != null) {
            input.onResume();
            graphics.onResumeGLSurfaceView();
            // For example, on create and first resume only the surface view resumes; after a pause
            // and return, firstResume is false and graphics.resume() runs too.
            if (!firstResume) {
                graphics.resume();
            }
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        if (listener != null) {
            if (graphics != null) {
                // Both rendering flags are saved and forced on for the pause and the optional
                // destroy, then restored, so the caller's rendering mode outlives the pause.
                boolean isContinuous = graphics.isContinuousRendering();
                boolean isContinuousEnforced = AndroidGraphics.enforceContinuousRendering;
                AndroidGraphics.enforceContinuousRendering = true;
                graphics.setContinuousRendering(true);
                input.onPause();
                graphics.pause();
                // Only when the activity is going away for good are the managed caches cleared and
                // graphics destroyed; a plain pause keeps them.
                if (isFinishing()) {
                    graphics.clearManagedCaches();
                    graphics.destroy();
                }
                AndroidGraphics.enforceContinuousRendering = isContinuousEnforced;
                graphics.setContinuousRendering(isContinuous);
                // The GL surface view is paused last, after graphics.pause() and any destroy.
                graphics.onPauseGLSurfaceView();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Audio is created whether or not GL worked, so it is disposed whenever it exists; it is
        // null only if initializeForView never ran.
        if (audio != null) {
            audio.dispose();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Array<Runnable> getRunnables() {
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public AndroidInput getInput() {
        return input;
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    public Window getApplicationWindow() {
        return getWindow();
    }

    @Override
    public void useImmersiveMode(boolean use) {
        if (use) {
            // Passing false leaves the window's current flags unchanged.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
        return new DefaultAndroidAudio(context, config);
    }

    @Override
    public AndroidInput createInput(Application app, Context context, Object view, AndroidApplicationConfiguration config) {
        return new DefaultAndroidInput(app, context, view, config);
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        // Returns the mock when GL failed, and null before initializeForView.
        return graphics != null ? graphics : fallbackGraphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        // Used heap is total minus free: 64 MB total with 20 MB free gives 44 MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return android.os.Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        // Each call wraps the shared preferences in a new object.
        return new AndroidPreferences(getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * Runs the runnable on the render thread before the next frame; without a GL surface there are
     * no frames, and it runs on the main thread instead, so whoever waits for it still hears back.
     */
    @Override
    public void postRunnable(Runnable runnable) {
        // Before initializeForView the handler is null, so the runnable falls through to the
        // queue; once GL has failed, it goes straight to the main thread.
        if (graphics == null && handler != null) {
            handler.post(runnable);
            return;
        }
        // Locks the same list that getRunnables hands out.
        synchronized (runnables) {
            runnables.add(runnable);
            if (graphics != null) {
                // A renderer that is not drawing continuously would otherwise never draw the frame
                // that runs the queue.
                graphics.requestRendering();
            }
        }
    }

    @Override
    public void exit() {
        // finish is posted to the main thread rather than called here, since exit may be called
        // from the render thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void debug(String tag, String message) {
        // With libGDX's ordering DEBUG > INFO > ERROR > NONE and the level at LOG_INFO, log and
        // error pass and debug is dropped.
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        // LOG_NONE silences all three kinds; the new level applies from the next call.
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            // Compares by identity, so only this exact listener instance is removed.
            lifecycleListeners.removeValue(listener, true);
        }
    }
}
