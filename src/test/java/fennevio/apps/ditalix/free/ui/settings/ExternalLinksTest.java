/*
 * Checks that each outside link the app builds leaves as an ACTION_VIEW intent with the expected
 * address: a card's info button, the wallpaper-site credit on a hosted background browser, and the
 * market page offered after a download fails on an unreadable format. Robolectric records each
 * started intent on a shadow instead of launching it. The tests then read the intent back from the
 * activity or application that started it.
 */
package fennevio.apps.ditalix.free.ui.settings;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.ShapeSource;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.ui.base.RequestProxyActivity;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadLogic;
import fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds.ACBackGroupedBrowser;
import fennevio.apps.ditalix.free.utils.requests.AlphaCodersListRequest;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import rx.Observable;
import tiny.lib.sorm.observer.DbTable;

/** The links the app opens outside itself are built and sent. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinksTest {
    /**
     * A bare activity rebuilt before each test; it serves as the inflation context and the source
     * of string resources.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aCardsInfoButtonOpensTheItemsCopyrightPage() {
        ShapeData shape = new ShapeData();
        shape.from = ShapeSource.ColourLovers;
        shape.sourceUrl = "http://www.colourlovers.com/shape/42";
        ItemCardView card = (ItemCardView) LayoutInflater.from(activity).inflate(R.layout.item_card_view, null);
        // The image URL points at a bundled asset, so binding the card needs no network.
        card.bindWithUrl(shape, "Star", ResourceLoader.getPicasso2(), "asset:/resources/shapes/images/diamond.png",
                shape.getCopyrightUrl(), false, false, ImageView.ScaleType.CENTER_CROP);

        card.getInfoButton().performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.colourlovers.com/shape/42", opened.getDataString());
    }

    @Test
    public void theAlphaCodersCreditOpensTheirSite() {
        // The "clazz" extra names the fragment the proxy should host, and the request is packed
        // into the extras under the "request" key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestProxyActivity.class)
                .putExtra("clazz", ACBackGroupedBrowser.class)
                .putExtras(new AlphaCodersListRequest().toBundle("request", new Bundle()));
        RequestProxyActivity host = Robolectric.buildActivity(RequestProxyActivity.class, intent).setup().get();
        SettingsScreen.idle();

        host.findViewById(R.id.copyrightView).performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://wall.alphacoders.com", opened.getDataString());
    }

    /** A download whose data the app can't read (newer format) offers the app's market page. */
    static final class Unreadable implements DownloadLogic<ShapeData, DitalixShape> {
        /**
         * Plain state for the interface's downloading flag; nothing else reads it here.
         */
        boolean downloading;

        @Override
        public boolean isDownloading() {
            return downloading;
        }

        @Override
        public void setDownloading(boolean flag) {
            downloading = flag;
        }

        @Override
        public Observable<DitalixShape> toContainer(ShapeData item) {
            return Observable.error(InvalidFormatException.from(null, "unknown field", "x", Integer.class));
        }

        @Override
        public DbTable<DitalixShape> getTable() {
            // Null is returned here because the conversion above always errors out first in this
            // test.
            return null;
        }
    }

    @Test
    public void updateNowAfterAFormatErrorOpensTheMarketPage() throws Exception {
        Unreadable logic = new Unreadable();
        // downloadItems is inherited from DownloadLogic. The callback ignores its result, because
        // the test only watches for the dialog.
        logic.downloadItems(Collections.singletonList(new ShapeData()), new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object result) {
                return Unit.INSTANCE;
            }
        });
        // The message is compared as well as the dialog's presence, so that no other dialog is
        // mistaken for the upgrade offer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activity.getString(R.string.message_content_upgrade_needed).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_now), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler starts the market intent through the looper, so the test idles
        // before reading it.
        SettingsScreen.idle();

        // The intent is read from the application's shadow, not from the test activity's, because
        // the dialog is not tied to that activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://market.android.com/details?id=fennevio.apps.ditalix.free&feature=search_result",
                opened.getDataString());
    }
}
