package tiny.lib.net.connectivity;

import android.content.ContextWrapper;

import b.e.b.Intrinsics;

import tiny.lib.misc.app.res.ResourceIds;
import tiny.lib.misc.context.AppContext;

/**
 * All fields are static and set once by the private constructor, which the static block runs when
 * the class is first loaded.
 */
public final class AppHub extends ContextWrapper {
    private static TaskExecutors prefs;

    private static DialogFactory dialogs;

    private static Locks locks;

    private static PropertyDelegates delegates;

    private static ConnectivityHelper helpers;

    public static AppHub instance;

    // The constructor registers the singleton and wires up the helper instances.
    static {
        new AppHub();
    }

    public static int idOf(String id) {
        Intrinsics.b(id, "id");
        ResourceIds resourceIds = ResourceIds.instance;
        return ResourceIds.getId(id);
    }

    public static TaskExecutors getPrefs() {
        return prefs;
    }

    public static DialogFactory getDialogs() {
        return dialogs;
    }

    public static PropertyDelegates getDelegates() {
        return delegates;
    }

    public static b.f.c_2 stringPreference(String key) {
        return ((b.f.c_2)(new ResourceIds.ResourceDelegate<>(key)));
    }

    /**
     * AppContext must already hold a context. Reading each helper's instance field loads that
     * class, which runs its static block first.
     */
    private AppHub() {
        super(AppContext.getContext());
        instance = AppHub.this;
        prefs = TaskExecutors.instance;
        dialogs = DialogFactory.instance;
        locks = Locks.instance;
        delegates = PropertyDelegates.instance;
        helpers = ConnectivityHelper.instance;
    }
}
