/*
 * Exposes a weakly held UI target, and isAlive judges whether it is still usable: a collected
 * target, a finishing Activity, and a Fragment with no Activity or not added all count as dead.
 */
package tiny.lib.async;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public interface ContextHolder<T> {
    WeakReference<T> getCtx();

    public final class ContextAliveCheck {
        public static <T> boolean isAlive(ContextHolder<T> contextHolder) {
            T t = contextHolder.getCtx().get();
            if (t == null) {
                return false;
            }
            if (t instanceof Activity) {
                if (((Activity) t).isFinishing()) {
                    return false;
                }
            } else if (t instanceof Fragment) {
                Fragment fragment = (Fragment) t;
                if (fragment.getActivity() == null || !fragment.isAdded()) {
                    return false;
                }
            }
            // Any other type counts as alive as long as it has not been collected.
            return true;
        }
    }
}
