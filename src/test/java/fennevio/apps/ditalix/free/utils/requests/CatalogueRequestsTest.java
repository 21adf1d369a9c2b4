/*
 * Sends real request objects through ResourceLoader, as the app does, to a local catalogue server
 * that the CatalogueServer class rule starts once for the whole class. The tests check three
 * things: a rejected token is replaced and the request retried, the server's error answers come
 * back as exceptions, and a failed download leaves no file behind. The list and one helpers block
 * on the loader's observable, so each test reads as plain sequential calls.
 */
package fennevio.apps.ditalix.free.utils.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.CodedException;
import fennevio.apps.ditalix.free.utils.ResourceLoader;

/**
 * The request layer, through ResourceLoader as the app runs it, against the catalogue server
 * stand-in (stubs/server) started on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRequestsTest {
    /**
     * As a ClassRule, its before runs ahead of the first test and its after runs once all tests
     * are done, so every test here talks to the same server process.
     */
    @ClassRule
    public static final CatalogueServer server = new CatalogueServer();


    @SuppressWarnings("unchecked")
    private static <T> List<T> list(ApiRequest<?> request) {
        // Collects every emitted item into one list and blocks until the stream ends. If the
        // observable fails, toBlocking().single() rethrows, so a request error reaches the caller
        // as an exception. The raw cast lets a request of any item type go through observeRequest.
        return (List<T>) ResourceLoader.observeRequest((ApiRequest) request).toList().toBlocking().single();
    }

    private static <T> T one(ApiRequest<T> request) {
        // Unlike list, this goes through observeRequestWithStart and expects exactly one emitted
        // value.
        return ResourceLoader.observeRequestWithStart(request).toBlocking().single();
    }

    private static String token(String account) {
        return GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), account, AppPreferences.getAudienceString());
    }

    @Test
    public void aRejectedTokenIsRefreshedAndTheRequestSentAgain() {
        AppPreferences.INSTANCE.setSignedAccount("again@example.com");
        // The request starts with a token the server is expected to refuse. The test expects a new
        // token for the signed account and a retry, so the request ends with an empty list and a
        // token that differs from the one it started with.
        ShapeRatingsRequest request = new ShapeRatingsRequest("gsi.stale.1");
        assertEquals(0, list(request).size());
        assertNotEquals("gsi.stale.1", request.getToken());
    }

    @Test
    public void errorAnswersSurfaceAsTheRequestsErrors() {
        try {
            // The token belongs to an account that is not an admin. The refusal must arrive as a
            // CodedException whose message carries the server's reason.
            one(new AdminDeleteThemeRequest(token("nobody@example.com"), "t1"));
            fail("a non-admin deleted a theme");
        } catch (CodedException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not an admin"));
        }
        try {
            // A missing resource must arrive as a RuntimeException whose message starts with the
            // status code.
            one(new ThemeRequest("missing"));
            fail("a missing theme was returned");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error: 404"));
        }
    }

    @Test
    public void aFileTheServerDoesNotHaveFailsItsDownloadAndIsNotStored() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        try {
            // The progress callback accepts every chunk, so only the 404 can stop the download;
            // afterwards the file must not exist.
            ResourceLoader.downloadFile("files/shapes/images/missing.png", file, (total, copied) -> true).toBlocking().single();
            fail("an error page was stored as the file");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error: 404"));
        }
        assertFalse(file.exists());
    }
}
