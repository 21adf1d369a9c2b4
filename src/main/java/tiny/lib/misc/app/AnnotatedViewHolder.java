package tiny.lib.misc.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import tiny.lib.log.Log;
import tiny.lib.misc.annotations.ViewId;
import tiny.lib.misc.content.ContextHolder;
import tiny.lib.misc.events.ResourceLookup;

/**
 * 
 * Performs all the intricate details of initializing views.
 * 
 * 
 */
public class AnnotatedViewHolder extends ContextHolder {
    private final static ConcurrentHashMap<Class<?>, Constructor<?>> constructorCache = new ConcurrentHashMap<Class<?>, Constructor<?>>();
    private final Context context;
    @NonNull
    public final View itemView;

    /**
     * Initializes everything and tags view
     * 
     * @param convertView
     */
    @SuppressWarnings("unchecked")
    public AnnotatedViewHolder(@NonNull View convertView) {
        // This runs before subclass field initializers, so an initializer on a @ViewId field
        // overwrites the injected view.
        super(convertView.getContext());
        this.context = convertView.getContext();
        this.itemView = convertView;
        // Tagging lets getHolder find this holder from the view later.
        convertView.setTag(this);
        Class<? extends AnnotatedViewHolder> mclass = this.getClass();
        // collect the declared fields of all subclasses
        List<Field> fields = new ArrayList<Field>();
        // Scans declared fields of each subclass up to, but not including, AnnotatedViewHolder.
        // Fields of this class and its parents are never wired.
        while (mclass != AnnotatedViewHolder.class) {
            fields.addAll(Arrays.asList(mclass.getDeclaredFields()));
            mclass = (Class<? extends AnnotatedViewHolder>) mclass.getSuperclass();
        }
        for (Field i : fields) {
            ViewId annotation = i.getAnnotation(ViewId.class);
            if (annotation != null) {
                // this is wiring, we need to get a view
                View view = this.itemView.findViewById(ResourceLookup.getResourceIdByPath(context, annotation.id()));
                try {
                    i.setAccessible(true);
                    i.set(this, view);
                } catch (Exception e) {
                    // Failures are logged, and the field keeps its previous value.
                    Log.e("ExViewHolder.initFields()", e);
                }

            }

        }
    }

    /**
     * Gets ViewHolder for view, throws NPE if none. Suppressed unchecked cast.
     * @param view view tagged with a holder
     * @return ViewHolder cast to proper type.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T extends AnnotatedViewHolder> T getHolder(@NonNull View view) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new NullPointerException("View does not have holder in tag");
        }
        // A tag of another type fails with ClassCastException where the result is assigned.
        return (T)tag;
    }
}
