/*
 * Deletes a shape when it is long-pressed. The shape is removed from the current theme's list and
 * from the settings fragment's adapter. When the host is the main activity, its renderer redraws
 * the theme. setTheme then runs, so the controls and the list are rebuilt from the updated theme.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings;

import android.support.v4.app.FragmentActivity;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.MainActivity;
import fennevio.apps.ditalix.free.ui.base.ThemeProvider.ThemeProviderHelper;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.List;

/**
 * Holds the settings fragment so that each long press can reach its adapter, its activity and the
 * current theme.
 */
final class ShapeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ShapeSettingsTabFragment shapesFragment;

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DitalixShape item = shapesFragment.getShapesAdapter().getItem(position);
        // With a null item nothing is removed or redrawn, yet true is still returned, so every
        // long press counts as handled.
        if (item != null) {
            DitalixTheme theme = ThemeProviderHelper.getTheme(shapesFragment);
            if (theme != null) {
                List<DitalixShape> shapesData = theme.shapesData;
                if (shapesData != null) {
                    shapesData.remove(item);
                }
            }
            // The item leaves both lists: the theme list, which the renderer draws, and the
            // adapter, which the list view shows.
            shapesFragment.getShapesAdapter().remove(item);
            FragmentActivity activity = shapesFragment.getActivity();
            MainActivity mainActivity = (MainActivity) (!(activity instanceof MainActivity) ? null : activity);
            if (mainActivity != null) {
                DitalixWallpaper2 themeRenderer = mainActivity.getThemeRenderer();
                if (themeRenderer != null) {
                    themeRenderer.showTheme(ThemeProviderHelper.getTheme(shapesFragment));
                }
            }
            DitalixTheme theme1 = ThemeProviderHelper.getTheme(shapesFragment);
            if (theme1 != null) {
                // setTheme refills the adapter from the theme. It enables the sliders only for a
                // non-empty shape list, so deleting the last shape disables them.
                shapesFragment.setTheme(theme1);
            }
        }
        return true;
    }

    ShapeItemLongClickListener(ShapeSettingsTabFragment fragment) {
        this.shapesFragment = fragment;
    }
}
