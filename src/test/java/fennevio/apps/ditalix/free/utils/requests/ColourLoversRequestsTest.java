package fennevio.apps.ditalix.free.utils.requests;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.TileMode;

/**
 * ColourLovers' patterns, asked of the server stand-in the way the background browser asks.
 */
@RunWith(RobolectricTestRunner.class)
public class ColourLoversRequestsTest {
    private static CatalogueServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new CatalogueServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void pointTheAppAtTheServer() {
        server.pointTheAppHere();
    }

    @Test
    public void patternsComeSortedPagedAndAsTiledBackgrounds() throws Throwable {
        List<? extends BackgroundData> page = CatalogueServer.send(
                new CLPatternsListRequest(1, 2, ColourLovers.Sort.VIEWS, ColourLovers.Order.DESC, ""));
        assertEquals(2, page.size());
        assertEquals("Polka Red", page.get(0).name);
        assertEquals("Teeth Blue", page.get(1).name);
        BackgroundData pattern = page.get(0);
        assertEquals(BackgroundSource.ColourLovers, pattern.from);
        assertEquals(TileMode.Tile, pattern.tileMode);
        assertEquals(80, pattern.downloads);
        assertEquals(4, pattern.ratingCount);
        assertEquals("/lover/lover0", pattern.authorUrl);
        assertEquals(server.address + "/files/patterns/5000.png", pattern.source);
        assertEquals(pattern.source, pattern.thumbnail);
    }

    @Test
    public void keywordsNarrowTheSearch() throws Throwable {
        CLPatternsListRequest all = new CLPatternsListRequest(0, 50, ColourLovers.Sort.NAME, ColourLovers.Order.ASC, "");
        assertEquals(5, CatalogueServer.send(all).size());
        List<? extends BackgroundData> found = CatalogueServer.send(all.copy("blue"));
        assertEquals(1, found.size());
        assertEquals("Teeth Blue", found.get(0).name);
    }
}
