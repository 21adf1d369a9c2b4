package tiny.lib.misc.app;

import android.view.View;

import b.e.b.Intrinsics;
import b.f.ReadOnlyProperty;
import tiny.lib.misc.app.binding.ViewBinding.BoundView;
import tiny.lib.misc.app.binding.ViewBinding.BoundViewsHost;

public final class BoundViewsKt {
    public static final <R, T extends View> ReadOnlyProperty<R, T> bindView(BoundViewsHost receiver$0, String viewId) {
        Intrinsics.b(receiver$0, "$receiver");
        BoundView binding = new BoundView<>(viewId);
        // Registering with the host lets BindingActivity reset the binding in onCreate; the
        // returned property is that same object.
        receiver$0.getBoundViews().add(binding);
        return (ReadOnlyProperty) binding;
    }
}
