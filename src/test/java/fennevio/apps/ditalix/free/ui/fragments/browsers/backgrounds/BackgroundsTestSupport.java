/*
 * Helpers shared by the background browser tests: they write small PNG files, make them readable
 * through Robolectric's content resolver under media store image URIs, and drive the UI from the
 * test thread. Work the app does off the main thread posts back to the main looper. So each wait
 * here idles that looper in a loop and re-checks a condition rather than blocking once. Fragment
 * and toolbar lookups walk their trees depth first, and the click helpers idle the looper after
 * each tap so posted follow-up work runs before the test asserts.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.base.browser.ItemListPresenter;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;

/** Gallery images and waiting for the background tasks, for these tests. */
final class BackgroundsTestSupport {
    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private BackgroundsTestSupport() {
    }

    /**
     * Writes a width-by-height RGB PNG whose left half is covered by a filled rectangle, so the
     * picture is not one flat area; with width 400 the rectangle spans x 0 to 199.
     */
    static void writePng(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.ORANGE);
        image.getGraphics().fillRect(0, 0, width / 2, height);
        ImageIO.write(image, "png", file);
    }

    /** Makes the image readable under the media store's id, as the gallery's images are. */
    static void putInMediaStore(long id, final File image) {
        // The URI is the external images content URI with the id appended, so id 77 ends in /77.
        // Each read opens a fresh FileInputStream, so the image can be read any number of times; a
        // file that is gone by then surfaces as an IllegalStateException wrapping the
        // FileNotFoundException.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                new Supplier<InputStream>() {
                    @Override
                    public InputStream get() {
                        try {
                            return new FileInputStream(image);
                        } catch (FileNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 800 rounds, each idling the main looper and then sleeping 25 ms, gives about 20
        // seconds plus the idling time, and the loop stops as soon as the condition holds. The
        // condition is evaluated once more for the assertion, so it must tolerate repeated calls,
        // and a false final answer fails the test with "timed out".
        for (int i = 0; i < 800 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    /** The fragment of that class among the activity's fragments and theirs, once it is there. */
    static <F extends Fragment> F waitForFragment(final FragmentActivity activity, final Class<F> type) throws Exception {
        // Waits until a matching fragment with a view exists, then walks the tree again to return
        // it, so the result is the first match at that moment.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity.getSupportFragmentManager(), type) != null;
            }
        });
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth first over the manager's fragments in list order: a fragment matches only if it is an
     * instance of type and already has a view, otherwise its children are searched before its next
     * sibling. Returns null when nothing matches, including for an empty manager.
     */
    private static <F extends Fragment> F find(FragmentManager fragments, Class<F> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            // Child managers are searched only for fragments that have a host, so detached
            // fragments in the list are skipped.
            F inner = fragment.getHost() != null ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps the card of the list's item at that position. */
    static void clickItem(ItemListPresenter<?> list, int position) {
        // The items view is measured and laid out at an exact 480 by 800 so the recycler creates
        // view holders. Without a layout pass findViewHolderForAdapterPosition finds nothing and
        // the itemView access throws, so only positions whose cards fit that area can be clicked.
        list.getItemsView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.getItemsView().layout(0, 0, 480, 800);
        list.getItemsView().getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles once so work posted by the click runs before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }

    /** The names on the shown cards of a grouped browser's group, once the group has loaded. */
    static List<String> cardNames(final Fragment grouped, final int group) throws Exception {
        // The view with the id passed as group must already exist under the fragment's view,
        // otherwise the lookup yields null and the condition throws.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grouped.getView().findViewById(group).getVisibility() == View.VISIBLE;
            }
        });
        // Every child of the group's grid is cast to ItemCardView; hidden cards are skipped, so a
        // group with fewer items than cards returns only the shown ones, in grid order.
        ViewGroup grid = grouped.getView().findViewById(group).findViewById(R.id.itemsGrid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ItemCardView card = (ItemCardView) grid.getChildAt(i);
            if (card.getVisibility() == View.VISIBLE) {
                names.add(card.getItem().name);
            }
        }
        return names;
    }

    /** Types the query into the action bar's search and submits it. */
    static void search(FragmentActivity activity, String query) {
        // Invalidating the options menu and idling rebuilds the action bar's menu, so the search
        // item is there before it is looked up.
        activity.supportInvalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        // The toolbar is found by walking the window's decor view, since the test holds no direct
        // reference to it.
        Toolbar bar = findToolbar(activity.getWindow().getDecorView());
        MenuItem item = bar.getMenu().findItem(R.id.menu_item_search);
        // The action view is expanded before the query is set; setQuery with true submits it as if
        // the user pressed search, and the idle that follows lets the resulting fragment change
        // run.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search of the view tree, the view itself included, returning the first Toolbar
     * met, or null if the tree has none.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * button is a DialogInterface button constant such as BUTTON_POSITIVE, and the dialog is the
     * one Robolectric last recorded as shown.
     */
    static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity the browser starts for a result next, once it has started one. */
    static ShadowActivity.IntentForResult waitForStart(final Activity browser) throws Exception {
        // The condition only peeks, so the wait does not consume the started activity; getNext
        // then takes it, so a later call sees the one after it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(browser).peekNextStartedActivityForResult() != null;
            }
        });
        return shadowOf(browser).getNextStartedActivityForResult();
    }
}
