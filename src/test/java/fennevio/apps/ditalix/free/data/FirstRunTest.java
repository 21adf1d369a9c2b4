/*
 * Checks, under Robolectric, what the first start leaves in the database: how many themes, shapes
 * and backgrounds there are, which theme the preferences store as current, and that each seeded
 * image path names a file under src/main/assets. The second test edits the seeded Default theme,
 * writes it back with update() and fetches it again by the returned id to compare.
 */
package fennevio.apps.ditalix.free.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import tiny.lib.sorm.PersistentObjects;

/** First run seeds the database from the shipped assets; a theme survives save and reload. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunSeedsTheTablesAndTheCurrentTheme() {
        // The seeding has already happened by the time a test reads the tables; these counts pin
        // how many rows the shipped assets produce.
        assertEquals(2, DataFactory.INSTANCE.getThemes().size());
        assertEquals(4, PersistentObjects.fetchAll(DitalixShape.class, null, 0, -1, null, null).size());
        assertEquals(2, PersistentObjects.fetchAll(DitalixBackground.class, null, 0, -1, null, null).size());

        DitalixTheme current = PersistentObjects.fetchFirst(DitalixTheme.class, "name = ?", "Default");
        // The current theme id kept in AppPreferences must point at the row named Default.
        assertEquals(current._id, AppPreferences.INSTANCE.getThemeId());
        assertEquals("Default", current.name);
        assertEquals(3, current.shapesData.size());
        assertEquals("asset:/resources/shapes/images/circle.png", current.shapesData.get(0).shapeFile);
        assertEquals("asset:/resources/backgrounds/images/blue.png", current.background.file);
        assertEquals(GlowType.Normal, current.settings.glowType);
        // A freshly loaded theme reports no unsaved changes; themeSurvivesSaveAndReload relies on
        // isModified turning true only after its edits.
        assertFalse(current.isModified());

        // the art of every seeded item ships (the other tests load only the current theme's)
        for (DitalixShape shape : PersistentObjects.fetchAll(DitalixShape.class, null, 0, -1, null, null)) {
            assertShipped(shape.shapeFile);
            assertShipped(shape.glowFile);
        }
        for (DitalixBackground back : PersistentObjects.fetchAll(DitalixBackground.class, null, 0, -1, null, null)) {
            assertShipped(back.file);
            assertShipped(back.thumbnail);
        }
        for (DitalixTheme theme : PersistentObjects.fetchAll(DitalixTheme.class, null, 0, -1, null, null)) {
            assertShipped(theme.thumbnailFile);
        }
    }

    private static void assertShipped(String path) {
        // A stored path asset:/x maps to src/main/assets/x relative to the working directory, e.g.
        // asset:/resources/backgrounds/images/blue.png becomes
        // src/main/assets/resources/backgrounds/images/blue.png; the path itself is the failure
        // message, and a null path throws before the assertion runs.
        assertTrue(path, new File("src/main/assets", path.replaceFirst("^asset:/", "")).isFile());
    }

    @Test
    public void themeSurvivesSaveAndReload() {
        DitalixTheme theme = PersistentObjects.fetchFirst(DitalixTheme.class, "name = ?", "Default");
        theme.settings.glowType = GlowType.Exact;
        theme.shapesData.remove(2);
        // The four values read as left, top, right, bottom, so the reloaded width is 30 − 1 = 29.
        theme.background.backgroundData.crop.set(1, 2, 30, 40);
        assertTrue(theme.isModified());
        // update() returns the row id, which the reload passes as a string selection argument.
        int id = theme.update();

        DitalixTheme back = PersistentObjects.fetchFirst(DitalixTheme.class, "_id = ?", Integer.toString(id));
        assertNotNull(back);
        assertEquals(GlowType.Exact, back.settings.glowType);
        assertEquals(2, back.shapesData.size());
        assertEquals(29, back.background.backgroundData.crop.width());
        // isEqual compares the reloaded copy with the edited instance still in memory, so it
        // passes only if every edit was persisted.
        assertTrue(back.isEqual(theme));
    }
}
