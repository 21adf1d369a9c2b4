package fennevio.apps.ditalix.free.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import fennevio.apps.ditalix.free.utils.JsonMapper;

/** The shipped seed files read into the models first run reads them into, with their art present. */
public class SeedAssetsTest {
    static final File ASSETS = new File("src/main/assets");

    static void assertAsset(String path) {
        assertTrue(path, path.startsWith("asset:/") && new File(ASSETS, path.substring("asset:/".length())).isFile());
    }

    @Test
    public void seedFilesReadIntoTheModels() throws Exception {
        ThemeData theme = JsonMapper.INSTANCE.readValue(new File(ASSETS, "resources/themes/default.json"), ThemeData.class);
        assertEquals("Default", theme.name);
        assertEquals(ThemeSettingsData.AnimationType.RandomLine, theme.settings.animations.get(0));
        assertAsset(theme.thumbnail);
        assertAsset(theme.background.source);
        for (ShapeData shape : theme.shapesData) {
            assertAsset(shape.source);
            assertAsset(shape.glow);
        }
        for (File f : new File(ASSETS, "resources/shapes").listFiles((d, n) -> n.endsWith(".json"))) {
            assertAsset(JsonMapper.INSTANCE.readValue(f, ShapeData.class).source);
        }
        for (File f : new File(ASSETS, "resources/backgrounds").listFiles((d, n) -> n.endsWith(".json"))) {
            BackgroundData back = JsonMapper.INSTANCE.readValue(f, BackgroundData.class);
            assertAsset(back.thumbnail);
            assertNotNull(back.crop);
        }
    }
}
