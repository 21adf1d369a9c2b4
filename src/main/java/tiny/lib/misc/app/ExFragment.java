/*
 * Fragment base that lets ViewBinder inflate and bind its content, falling back to Fragment's
 * default view. After the view is destroyed, it uses reflection to call dispatchDetachedFromWindow
 * on the old root view when that view reports a window attach count of zero.
 * shouldCallDetachFromWindow turns that step off.
 */
package tiny.lib.misc.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.binding.ViewBinder;
import tiny.lib.misc.events.Reflector;

public abstract class ExFragment extends Fragment {
    /**
     * Subclasses clear this to skip ViewBinder.bind in onViewCreated.
     */
    protected boolean bindOnViewCreated = true;
    boolean shouldCallDetachFromWindow = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bindOnViewCreated) {
            ViewBinder.bind(this, view, ExFragment.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = ViewBinder.inflate(this, inflater);
        if (v == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // The view is read before super.onDestroyView, because it can no longer be obtained from
        // getView afterwards.
        final View view = getView();
        super.onDestroyView();
        if (shouldCallDetachFromWindow && view != null) {
            // Dispatches the detach callback to a view whose window attach count is zero.
            Object t = Reflector.findMethod(view.getClass(), "getWindowAttachCount", new Class[0]).invoke(view);
            // The instanceof check skips the dispatch when the reflective call returns null or a
            // non-Integer.
            if (t instanceof Integer && ((Integer) t) == 0) {
                Reflector.findMethod(view.getClass(), "dispatchDetachedFromWindow", new Class[0]).invoke(view);
            }
        }
    }
}
