package tiny.lib.misc.app.binding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import tiny.lib.misc.context.AppContext;

/**
 * Views bound to properties: each BoundView finds its view in the host (an activity, a fragment's
 * view, a view or a dialog) on first read and keeps it until cleared.
 */
public final class BoundViews {
    private BoundViews() {
    }

    /** Keeps its bound views, so they can be cleared when a new view is created. */
    public interface BoundViewOwner {
        ArrayList<BoundView<?, ?>> getBoundViews();
    }

    /**
     * A view looked up by id, or, with no id, by the id named like the property. The fields are
     * named a (found) and b (the view) because the Kt fragments reset them by reflection.
     */
    public static class BoundView<R, T> implements ReadOnlyProperty<R, T> {
        private boolean a;
        private T b;
        private final Integer viewId;

        public BoundView(Integer viewId) {
            this.viewId = viewId;
        }

        public void clear() {
            a = false;
            b = null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T getValue(R thisRef, KProperty<?> property) {
            if (!a) {
                View found = find(thisRef, viewId != null ? viewId : idOf(property.getName()));
                if (found != null) {
                    b = (T) found;
                    a = true;
                }
            }
            return b;
        }

        private static int idOf(String name) {
            Context context = AppContext.getContext();
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        }

        private static View find(Object host, int id) {
            if (host instanceof Activity) {
                return ((Activity) host).findViewById(id);
            }
            if (host instanceof Fragment) {
                View root = ((Fragment) host).getView();
                return root != null ? root.findViewById(id) : null;
            }
            if (host instanceof View) {
                return ((View) host).findViewById(id);
            }
            if (host instanceof Dialog) {
                return ((Dialog) host).findViewById(id);
            }
            return null;
        }
    }
}
