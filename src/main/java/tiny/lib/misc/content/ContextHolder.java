package tiny.lib.misc.content;

import android.content.Context;

/**
 * Base of objects that keep the context they were made with.
 */
public class ContextHolder {
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
