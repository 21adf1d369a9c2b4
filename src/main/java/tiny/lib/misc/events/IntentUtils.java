package tiny.lib.misc.events;

import android.content.Intent;

import tiny.lib.misc.context.AppContext;

public final class IntentUtils {
    private IntentUtils() {
    }

    /** An intent for the given component class of this app. */
    public static Intent getIntent(Class<?> cls) {
        return new Intent(AppContext.getContext(), cls);
    }
}
