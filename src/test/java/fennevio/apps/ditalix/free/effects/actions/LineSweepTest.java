/*
 * Builds the scene for the current seeded theme with only the RandomLineStep idle animation at
 * full strength, steps it for 300 frames and inspects each EdgeStartAction on the shapes group
 * that has a start shape. A sweep's start must have no neighbour on the side opposite its
 * direction, and all four directions must turn up. MathUtils.random is seeded before the renderer
 * is built so each run picks the same sweeps.
 */
package fennevio.apps.ditalix.free.effects.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.actors.SceneHost;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.utils.AppPreferences;

/** The seeded theme's scene with the line-step idle animation: sweeps picked by the stage and by the sweeps themselves. */
@RunWith(RobolectricTestRunner.class)
public class LineSweepTest {
    private SceneHost host;

    @After
    public void close() {
        // host stays null when the test fails before the scene exists; otherwise dispose releases
        // it.
        if (host != null) host.dispose();
    }

    @Test
    public void everySweepStartsOnTheEdgeItMovesAwayFrom() throws InterruptedException {
        final DitalixTheme theme = DataFactory.INSTANCE.getThemes().get(AppPreferences.INSTANCE.getThemeId());
        theme.settings.animations = Collections.singletonList(ThemeSettingsData.AnimationType.RandomLineStep);
        theme.settings.animationStrength = 100;
        MathUtils.random.setSeed(3);
        final DitalixWallpaper2 renderer = new DitalixWallpaper2(false);
        renderer.applyTheme(theme);
        host = new SceneHost(renderer, 1080, 1920);
        assertTrue(host.showTheme());
        final ShapesGroup group = host.shapes();
        final Set<Integer> modes = new HashSet<>();
        for (int frame = 0; frame < 300; frame++) {
            for (Action action : group.getActions()) {
                // Other action kinds, and sweeps whose start shape is not set yet, are skipped.
                if (!(action instanceof EdgeStartAction) || ((EdgeStartAction) action).start == null) continue;
                final EdgeStartAction sweep = (EdgeStartAction) action;
                modes.add(sweep.mode);
                // E.g. a rowDown sweep must begin on a shape with nothing above it; the default
                // branch takes the remaining direction and checks the left side.
                switch (sweep.mode) {
                    case ShapeSweepAction.SweepDirection.rowDown: assertNull(group.getUpperShape(sweep.start)); break;
                    case ShapeSweepAction.SweepDirection.rowUp: assertNull(group.getLowerShape(sweep.start)); break;
                    case ShapeSweepAction.SweepDirection.columnLeft: assertNull(group.getRightShape(sweep.start)); break;
                    default: assertNull(group.getLeftShape(sweep.start)); break;
                }
            }
            host.step(1);
        }
        // Four is the number of directions the switch tells apart, so every one must have been
        // seen.
        assertEquals(4, modes.size());
    }
}
