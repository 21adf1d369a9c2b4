/*
 * Drives the share-theme flow of the main screen under Robolectric, against one catalogue test
 * server that stays up for the whole class. Before each test, setUp stores a signed account and
 * then starts the main activity, and signOut clears the account afterwards. share opens the upload
 * fragment and readies it; tryName types a name, presses upload and returns the field's error.
 * Server answers arrive later, so the tests wait with waitFor on the button text, the field error
 * or the stored remote id before they assert.
 */
package fennevio.apps.ditalix.free.ui.accounts;

import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.idle;
import static fennevio.apps.ditalix.free.ui.settings.SettingsScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.MainActivity;
import fennevio.apps.ditalix.free.ui.MainActivityTest;
import fennevio.apps.ditalix.free.ui.fragments.UploadFragment;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.FileUtils;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.CatalogueServer;
import fennevio.apps.ditalix.free.utils.requests.ThemeRequest;

/** Sharing the current theme from the main screen: the name rules, a taken name (100), upload and publish, a gallery background refused. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * One server serves every test of the class; the first test relies on its catalogue already
     * holding a theme named Green Blocks.
     */
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Stored before start so the activity sees the account from its first screen on.
        AppPreferences.INSTANCE.setSignedAccount("maker@example.com");
        main = MainActivityTest.start();
        // Runs work that start queued before a test touches the menu.
        idle();
    }

    @After
    public void signOut() {
        // The preference is process-wide; resetting it keeps this account out of tests that run
        // later.
        AppPreferences.INSTANCE.setSignedAccount("");
    }

    /**
     * Returns the share dialog's fragment with the privacy box ticked, so later upload clicks are
     * not held back by it. The thumbnail path is keyed by the current theme's local _id.
     */
    private UploadFragment share() throws Exception {
        // Robolectric has no GL surface to draw the thumbnail on; the dialog shows none (an earlier
        // test's picture is removed first), and a picture stands where it goes.
        File thumbnail = FileUtils.getContentFileWithExt("themes/thumbnails", "internal_" + main.getThemeRenderer().getTheme()._id, ".png");
        thumbnail.delete();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share_theme));
        // The fragment is added by a transaction, so findFragmentByTag returns null until that
        // commits; hence the wait.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(UploadFragment.getLogTag()) != null);
        UploadFragment upload = (UploadFragment) main.getSupportFragmentManager().findFragmentByTag(UploadFragment.getLogTag());
        ((CheckBox) upload.getView().findViewById(R.id.check_privacy_accept)).setChecked(true);
        // REPLACE_EXISTING keeps the copy from failing if the file exists, and try-with-resources
        // closes the asset stream.
        try (InputStream png = main.getAssets().open("resources/shapes/images/circle.png")) {
            Files.copy(png, thumbnail.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return upload;
    }

    /**
     * The error is read right after the click and an idle. Local rules set it at once, while a
     * server check sets it later, so callers wait for that case. A null result means the name
     * passed every local rule.
     */
    private static CharSequence tryName(UploadFragment upload, String name) {
        EditText field = (EditText) upload.getView().findViewById(R.id.themeNameEdit);
        field.setText(name);
        upload.getView().findViewById(R.id.uploadButton).performClick();
        idle();
        return field.getError();
    }

    @Test
    public void nameRulesThenATakenNameThenUploadAndPublish() throws Exception {
        final UploadFragment upload = share();
        // These four inputs each fail a different local rule. The long name is 34 characters. Six
        // spaces pass both length rules yet still fail the spaces rule.
        assertEquals(main.getString(R.string.validate_no_empty), tryName(upload, ""));
        assertEquals(main.getString(R.string.validate_short), tryName(upload, "Abc"));
        assertEquals(main.getString(R.string.validate_long), tryName(upload, "A name that runs past thirty chars"));
        assertEquals(main.getString(R.string.validate_spaces), tryName(upload, "      "));

        final EditText field = (EditText) upload.getView().findViewById(R.id.themeNameEdit);
        // Green Blocks passes every local rule, so the field has no error at first and only the
        // server's answer sets validate_name_exists; hence the wait.
        tryName(upload, "Green Blocks");
        waitFor(() -> field.getError() != null);
        assertEquals(main.getString(R.string.validate_name_exists), field.getError());

        final Button button = (Button) upload.getView().findViewById(R.id.uploadButton);
        // A null error lets the upload run; when it finishes, the same button turns to the publish
        // label.
        assertNull(tryName(upload, "My Own Theme"));
        waitFor(() -> main.getString(R.string.publish).contentEquals(button.getText()));
        assertEquals(main.getString(R.string.theme_upload_done),
                ((TextView) upload.getView().findViewById(R.id.operationStatusText)).getText().toString());
        final int id = main.getThemeRenderer().getTheme()._id;
        // Kept so the wait below can end once the stored remoteId differs from it, which is when
        // publishing has finished.
        final String before = DataFactory.INSTANCE.getThemes().get(id).remoteId;
        button.performClick();
        waitFor(() -> !before.equals(DataFactory.INSTANCE.getThemes().get(id).remoteId));

        String remoteId = DataFactory.INSTANCE.getThemes().get(id).remoteId;
        // Fetches the theme back from the server under its new remote id and blocks for the single
        // result. The author is expected to be the signed account's part before the @.
        ThemeData shared = ResourceLoader.observeRequestWithStart(new ThemeRequest(remoteId)).toBlocking().single();
        assertEquals("My Own Theme", shared.name);
        assertTrue(shared.published);
        assertEquals("maker", shared.author);
    }

    @Test
    public void aThemeWithAGalleryBackgroundIsRefused() throws Exception {
        DitalixTheme theme = main.getThemeRenderer().getTheme();
        theme.background.getData().from = BackgroundSource.Gallery;
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_share_theme));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(main.getString(R.string.message_cant_upload_user_background),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UploadFragment.getLogTag()));
    }

    @Test
    public void aRefusedPublishCanBeRetried() throws Exception {
        final UploadFragment upload = share();
        final Button button = (Button) upload.getView().findViewById(R.id.uploadButton);
        assertNull(tryName(upload, "Second Try"));
        waitFor(() -> main.getString(R.string.publish).contentEquals(button.getText()));
        AppPreferences.INSTANCE.setSignedAccount("other@example.com"); // the server refuses to publish another's upload
        button.performClick();
        waitFor(() -> main.getString(R.string.retry).contentEquals(button.getText()));
        assertTrue(button.isEnabled());

        AppPreferences.INSTANCE.setSignedAccount("maker@example.com");
        final int id = main.getThemeRenderer().getTheme()._id;
        final String before = DataFactory.INSTANCE.getThemes().get(id).remoteId;
        button.performClick();
        waitFor(() -> !before.equals(DataFactory.INSTANCE.getThemes().get(id).remoteId));
    }
}
