package fennevio.apps.ditalix.free;

import android.app.Application;

import tiny.lib.misc.app.ActivityTracker;
import tiny.lib.misc.context.AppContext;

/**
 * The app's start: fills the process context holder before anything reads AppHub or UiThread.
 */
public class DitalixApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
