/*
 * Dialog fragment base that can build its content either on the UI thread or, in lazy mode, on a
 * pool thread. In lazy mode, onViewCreated resets activityCreated and starts a task that binds
 * views and calls onLazyViewCreated. The task then blocks on activityCreated until
 * onActivityCreated stores the bundle and notifies, and finally calls onLazyActivityCreated off
 * the UI thread. setLoading fades a loading view in or out of containerView on the UI thread.
 * Subclasses fill in the empty onBeforeApplyContent, onLazyViewCreated and onLazyActivityCreated
 * hooks.
 */
package tiny.lib.misc.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.concurrent.atomic.AtomicBoolean;

import tiny.lib.misc.UiThread;
import tiny.lib.misc.app.binding.ViewBinder;
import tiny.lib.misc.events.Task;
import tiny.lib.misc.events.ThreadPools;
import tiny.lib.misc.ui.BannerSettings;

@SuppressLint("ValidFragment")
class ExDialogFragmentBase extends DialogFragment implements View.OnClickListener {

    /**
     * Assigned by setMainView, which onCreateView calls only when ViewBinder.inflate returns null.
     * It must be set before setLoading is used with a non-null lazyView.
     */
    ViewGroup containerView;
    View lazyView;
    int realViewResId;
    boolean isLazy;
    /**
     * Set by onActivityCreated and cleared when a view is created in lazy mode, so each lazy view
     * waits for its own onActivityCreated.
     */
    final AtomicBoolean activityCreated = new AtomicBoolean(false);
    Bundle activityCreatedBundle;


    public ExDialogFragmentBase() {
    }

    public ExDialogFragmentBase(Bundle arguments) {
        this();
        setArguments(arguments);
    }

    protected Animation getFadeAnimation(float fromAlpha, float toAlpha,long duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(duration);

        return alphaAnimation;
    }

    /**
     * Runs on the UI thread and does nothing while no loading view is set. show=true adds lazyView
     * to containerView and fades it from 0 to alpha over 400 ms. show=false removes it without
     * animation.
     */
    protected void setLoading(final boolean show,final float alpha) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                if (lazyView!=null) {
                    if (show) {
                        Animation fade = getFadeAnimation(0f,alpha,400);
                        // Fill-after keeps the final alpha once the animation ends, instead of
                        // snapping back to fully opaque.
                        fade.setFillAfter(true);
                        containerView.addView(lazyView, BannerSettings.current().layoutParams);
                        lazyView.setVisibility(View.VISIBLE);
                        lazyView.setAnimation(fade);
                        fade.startNow();
                    } else {
                        containerView.removeView(lazyView);
                    }
                }
            }
        });
    }

    protected void setLoading(final boolean show) {
        setLoading(show,1f);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before binding on both paths, and always on the calling thread.
        onBeforeApplyContent(savedInstanceState);
        // isLazy must not change between onViewCreated and onActivityCreated. If this branch runs
        // but onActivityCreated takes the non-lazy branch, no notify comes and the task keeps
        // waiting.
        if (isLazy) {
            synchronized (activityCreated) {
                // Clearing the flag under the same lock the task waits on makes the task wait for
                // the onActivityCreated that follows this view, not an earlier one.
                activityCreated.set(false);
            }
            ThreadPools.execute(new Task() {
                @Override
                public void run() {
                    // In lazy mode, binding and onLazyViewCreated run on a pool thread, so these
                    // hooks must not touch views in ways that require the UI thread.
                    ViewBinder.bind(ExDialogFragmentBase.this, view, ExDialogFragmentBase.class);
                    onLazyViewCreated(view, savedInstanceState);
                    // Block the background thread until onActivityCreated has run.
                    try {
                        synchronized (activityCreated) {
                            // The loop guards against spurious wakeups. If onActivityCreated
                            // already set the flag, the task skips waiting entirely.
                            while (!activityCreated.get()) {
                                activityCreated.wait();
                            }
                        }
                    } catch (InterruptedException ignored) {
                    }
                    // Reading the bundle after leaving the synchronized block is ordered by the
                    // same lock that guarded its write.
                    onLazyActivityCreated(activityCreatedBundle);
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (lazyView != null) {
                                try {
                                    lazyView.getParent();
                                } catch (Exception e) {
                                    return;
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Non-lazy path: binding and the hook run on the calling thread, in the same order as
            // the lazy path.
            ViewBinder.bind(this, view, ExDialogFragmentBase.class);
            onLazyViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isLazy) {
            synchronized (activityCreated) {
                // Bundle and flag are written together under the lock, so a woken task always sees
                // the matching bundle.
                activityCreatedBundle = savedInstanceState;
                activityCreated.set(true);
                // notify wakes a single waiter, which is enough because each onViewCreated starts
                // one task.
                activityCreated.notify();
            }
        } else {
            onLazyActivityCreated(savedInstanceState);
        }
    }

    protected void onBeforeApplyContent(Bundle savedInstanceState) {

    }

    protected void onLazyViewCreated(View view, Bundle savedInstanceState) {

    }

    protected void onLazyActivityCreated(Bundle savedInstanceState) {

    }

    public void setErrorView(View errorView) {

    }

    @Deprecated
    public <T extends View> T findViewByIdEx(int id) {
        // The cast is unchecked, so a wrong type surfaces as ClassCastException at the caller's
        // assignment. The method returns null when there is no view yet.
        return getView() != null ? (T) getView().findViewById(id) : null;
    }

    public <T extends View> T findViewByIdEx(@Nullable View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // containerView is left unchanged when ViewBinder supplies the view.
        View v = ViewBinder.inflate(this, inflater);
        if (v == null) {
            v = super.onCreateView(inflater, container, savedInstanceState);
            setMainView(v);
        }
        return v;
    }

    public void post(Runnable runnable) {
        UiThread.post(runnable);
    }

    public void postDelayed(Runnable runnable, long millis) {
        UiThread.postDelayed(runnable, millis);
    }

    public void setLoadingView(View loadingView) {
        this.lazyView = loadingView;
    }

    public void setMainView(View mainView) {
        // Throws ClassCastException when the view is not a ViewGroup.
        this.containerView = (ViewGroup) mainView;
    }

    public void setLazy(boolean lazy) {
        isLazy = lazy;
    }

    public void setRealViewResId(int realViewResId) {
        this.realViewResId = realViewResId;
    }

    @Override
    public void onClick(View v) {

    }
}
