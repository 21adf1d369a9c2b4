/*
 * Fragment that keeps a list of bound views and calls clear on each one before every new view is
 * created. Once the view is destroyed, it empties viewCache if the map exists.
 */
package tiny.lib.misc.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.binding.BoundViews.BoundView;
import tiny.lib.misc.app.binding.BoundViews.BoundViewOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ExKtFragment extends ExFragment implements BoundViewOwner {
    private final ArrayList<BoundView<?, ?>> boundViews = new ArrayList<>();
    private HashMap viewCache;

    @Override
    public ArrayList<BoundView<?, ?>> getBoundViews() {
        return this.boundViews;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each bound view is cleared before inflation, so values from a destroyed view hierarchy
        // are not reused by the next one.
        Iterator it = getBoundViews().iterator();
        while (it.hasNext()) {
            ((BoundView) it.next()).clear();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a cache that was never created.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
