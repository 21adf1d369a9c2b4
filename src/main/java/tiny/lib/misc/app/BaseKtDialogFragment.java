/*
 * Base dialog fragment that owns a list of bound views and, before each new view is created,
 * resets every one of them through reflection. For each bound view it sets field "a" to false and
 * field "b" to null, using the field handles cached in BaseKtFragment.FieldAccessors.
 */
package tiny.lib.misc.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.binding.BoundViews.BoundView;
import tiny.lib.misc.app.binding.BoundViews.BoundViewOwner;

import java.util.ArrayList;

public abstract class BaseKtDialogFragment extends ExDialogFragment implements BoundViewOwner {
    private final ArrayList<BoundView<?, ?>> boundViews = new ArrayList<>();

    @Override
    public ArrayList<BoundView<?, ?>> getBoundViews() {
        return this.boundViews;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Clearing this flag makes ExDialogFragment.onViewCreated skip ViewBinder.bind for
            // this fragment and its subclasses.
            this.bindOnViewCreated = false;
            for (BoundView boundViewRef : getBoundViews()) {
                BaseKtFragment.FieldAccessors.getSetField().set(boundViewRef, Boolean.valueOf(false));
                BaseKtFragment.FieldAccessors.getValueField().set(boundViewRef, null);
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        } catch (IllegalAccessException e) {
            // The fields are made accessible when they are looked up, so this path is not
            // expected; the exception is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
