package tiny.lib.misc.app.binding;

import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

import tiny.lib.log.Log;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.annotations.ViewId;
import tiny.lib.misc.events.ResourceLookup;

/**
 * Inflates the layout named by a host's @LayoutAnnotation and sets its @ViewId fields.
 */
public final class ViewBinder {
    private ViewBinder() {
    }

    /**
     * The layout of the nearest class of host that carries @LayoutAnnotation, inflated without a
     * parent; null when none names one.
     */
    public static View inflate(Object host, LayoutInflater inflater) {
        for (Class<?> c = host.getClass(); c != null; c = c.getSuperclass()) {
            LayoutAnnotation layout = c.getAnnotation(LayoutAnnotation.class);
            if (layout != null) {
                String path = layout.value().length() > 0 ? layout.value() : layout.layout();
                int id = ResourceLookup.getResourceIdByPath(inflater.getContext(), path);
                return id != 0 ? inflater.inflate(id, null, false) : null;
            }
        }
        return null;
    }

    /**
     * Sets every @ViewId field declared by host's class and its superclasses below stopClass to
     * the view with that id under view.
     */
    public static void bind(Object host, View view, Class<?> stopClass) {
        for (Class<?> c = host.getClass(); c != null && c != stopClass; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId != null) {
                    try {
                        field.setAccessible(true);
                        field.set(host, view.findViewById(ResourceLookup.getResourceIdByPath(view.getContext(), viewId.id())));
                    } catch (Exception e) {
                        Log.e("ViewBinder.bind()", e);
                    }
                }
            }
        }
    }
}
