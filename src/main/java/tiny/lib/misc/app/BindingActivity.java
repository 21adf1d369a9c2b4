package tiny.lib.misc.app;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import tiny.lib.misc.app.binding.BoundViews.BoundView;
import tiny.lib.misc.app.binding.BoundViews.BoundViewOwner;
import tiny.lib.misc.app.binding.ViewBinder;

/**
 * Activity that holds bound views and resets them before the rest of
 * {@link #onCreate(Bundle)} runs, and lays itself out from its {@code @LayoutAnnotation}.
 */
public class BindingActivity extends BaseActivity implements BoundViewOwner {
    private final ArrayList<BoundView<?, ?>> boundViews = new ArrayList<>();

    @Override
    public ArrayList<BoundView<?, ?>> getBoundViews() {
        return boundViews;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Reset runs before super.onCreate, so bindings left from an earlier creation are cleared
        // before any setup code looks views up again.
        for (BoundView<?, ?> i : getBoundViews()) {
            i.clear();
        }
        super.onCreate(savedInstanceState);
        View layout = ViewBinder.inflate(this, getLayoutInflater());
        if (layout != null) {
            setContentView(layout);
        }
    }
}
