package fennevio.apps.ditalix.free.utils.requests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.squareup.okhttp.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.ShapeSource;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.ThemeSource;
import fennevio.apps.ditalix.free.data.UploadResponse;
import fennevio.apps.ditalix.free.data.model.AlphaCodersCategory;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.RatingResult;
import fennevio.apps.ditalix.free.utils.AppConstants.FilterMode;
import fennevio.apps.ditalix.free.utils.AppConstants.SortOrder;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.CodedException;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import rx.Observables;

/**
 * The request layer, through ResourceLoader as the app runs it, against the catalogue server
 * stand-in (stubs/server) started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRequestsTest {
    private static CatalogueServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CatalogueServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointTheAppAtTheServer() {
        server.pointTheAppHere();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(ApiRequest<?> request) {
        return (List<T>) ResourceLoader.observeRequest((ApiRequest) request).toList().toBlocking().single();
    }

    private static <T> T one(ApiRequest<T> request) {
        return ResourceLoader.observeRequestWithStart(request).toBlocking().single();
    }

    private static String[] names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof ThemeData ? ((ThemeData) item).name : item instanceof ShapeData ? ((ShapeData) item).name
                    : item instanceof BackgroundData ? ((BackgroundData) item).name : ((AlphaCodersCategory) item).name);
        }
        return names.toArray(new String[0]);
    }

    private static String token(String account) {
        return GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), account, AppPreferences.getAudienceString());
    }

    @Test
    public void listsPageSortAndFilter() {
        assertArrayEquals(new String[]{"Violet Star", "Red Circle"},
                names(list(new ShapesListRequest(1, 2, ShapeSource.All, "", SortOrder.Downloads, -1, FilterMode.With))));
        assertArrayEquals(new String[]{"Green Blocks"},
                names(list(new ThemesListRequest(0, 12, ThemeSource.All, SortOrder.Featured, -1, FilterMode.Only))));
        assertArrayEquals(new String[]{"Sand Pyramids"},
                names(list(new ThemesSearchRequest(0, 50, ThemeSource.All, SortOrder.Name, 1, FilterMode.With, "pyramid"))));
    }

    @Test
    public void aShapeIsFetchedDownloadedIntoTheContentFolderAndCounted() throws Exception {
        ShapeData wanted = new ShapeData();
        wanted.id = "s3";
        DitalixShape shape = Observables.compact(ResourceLoader.loadShape(wanted)).toBlocking().single();
        for (String path : new String[]{shape.shapeFile, shape.glowFile}) {
            byte[] png = Files.readAllBytes(Paths.get(path));
            assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
        }
        assertEquals("Blue Triangle", shape.shapeData.name);
        long downloads = 0;
        for (int i = 0; i < 50 && downloads != 8; i++, Thread.sleep(100)) {
            downloads = one(new ShapeRequest("s3")).downloads;
        }
        assertEquals(8, downloads);
    }

    @Test
    public void ratingsAreStoredPerUserAndReadBack() {
        String token = token("rater@example.com");
        assertTrue(one(new ThemeRatingRequest(token, "t2", 4)).isSuccessful());
        List<RatingResult> mine = list(new ThemeRatingsRequest(token));
        assertEquals(1, mine.size());
        assertEquals("t2", mine.get(0).target);
        assertEquals(4, mine.get(0).rating);
        ThemeData theme = one(new ThemeRequest("t2"));
        assertEquals(3.5f, theme.rating, 0.001f);
        assertEquals(2, theme.ratingCount);
    }

    @Test
    public void anUploadedThemeIsPublishedApprovedAndFound() throws Exception {
        String token = token("uploader@example.com");
        ThemeData theme = one(new ThemeRequest("t1"));
        theme.id = null;
        theme.name = "Uploaded Circles";
        File thumbnail = new File("stubs/server/data/files/themes/thumbnails/t1.png");
        UploadResponse uploaded = one(new ThemeUploadRequest(token, theme, thumbnail));
        assertTrue(one(new ThemePublishRequest(token, uploaded.uploadId)).isSuccessful());
        assertEquals(0, list(new ThemesSearchRequest(0, 50, ThemeSource.Users, SortOrder.Name, 1, FilterMode.With, "uploaded")).size());
        assertTrue(one(new AdminApproveThemeRequest(token("admin@example.com"), uploaded.uploadId, true)));
        List<ThemeData> found = list(new ThemesSearchRequest(0, 50, ThemeSource.Users, SortOrder.Name, 1, FilterMode.With, "uploaded"));
        assertEquals(uploaded.uploadId, found.get(0).id);
        assertEquals("uploader", found.get(0).author);
        try {
            one(new ThemeUploadRequest(token, theme, thumbnail));
            fail("a second theme of the same name was taken");
        } catch (ThemeValidateException e) {
            assertEquals(409, e.getCode());
            assertTrue(e.getText(), e.getText().contains("\"code\": 100"));
        }
    }

    @Test
    public void aRejectedTokenIsRefreshedAndTheRequestSentAgain() {
        AppPreferences.INSTANCE.setSignedAccount("again@example.com");
        ShapeRatingsRequest request = new ShapeRatingsRequest("gsi.stale.1");
        assertEquals(0, list(request).size());
        assertNotEquals("gsi.stale.1", request.getToken());
    }

    @Test
    public void errorAnswersSurfaceAsTheRequestsErrors() {
        try {
            one(new AdminDeleteThemeRequest(token("nobody@example.com"), "t1"));
            fail("a non-admin deleted a theme");
        } catch (CodedException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not an admin"));
        }
        try {
            one(new ThemeRequest("missing"));
            fail("a missing theme was returned");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error: 404"));
        }
    }

    @Test
    public void alphaCodersPagesComeThroughTheProxyPath() {
        assertArrayEquals(new String[]{"Abstract", "Nature"}, names(list(new AlphaCodersCategoryListRequest())));
        assertArrayEquals(new String[]{"Green Hill", "Moon Lake"},
                names(list(new AlphaCodersListRequest(0, 50, AlphaCoders.Sort.NEWEST, 0, 0, 2, 0))));
    }
}
