/*
 * Holds one set of theme options as public mutable fields. It also has a copy constructor and a
 * helper that scales a shape size by shapeSizeFactor. Nested enums name the animation kinds, touch
 * effects and restart modes that the fields refer to.
 */
package fennevio.apps.ditalix.free.data.old;

import com.badlogic.gdx.graphics.Color;
import com.fasterxml.jackson.annotation.JsonIgnore;

import fennevio.apps.ditalix.free.data.ColorData;
import fennevio.apps.ditalix.free.data.ExplosionDecoration;
import fennevio.apps.ditalix.free.data.GlowBlend;
import fennevio.apps.ditalix.free.data.GlowType;
import fennevio.apps.ditalix.free.data.ImplosionDecoration;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsData_v1 {
    public boolean scrollPreview;
    public boolean scrollWallpaper;
    public List<AnimationType> animations;
    public int animationStrength;

    public float percentOnlyExplode;

    public GlowType glowType;
    public Color glowTint;

    public Color backgroundTint;
    public Color shapeTint;
    /**
     * A positive value multiplies the base shape size, a negative value divides it by its
     * magnitude, and zero leaves it unchanged (see getShapeSize).
     */
    public int shapeSizeFactor;
    public int startDepth;
    public int endDepth;

    public TouchEffect touchEffect;
    public int touchMode;

    public ExplosionDecoration explosionDecoration;
    public ImplosionDecoration implosionDecoration;
    public int explosionImplosionSpeed;

    public ColorData glowColor;
    public boolean useModifiedBackColors;
    public ModeRestartShape restartModeNew;

    public GlowBlend glowBlend;

    public ThemeSettingsData_v1() {
    }

    /**
     * Copies each field from originalTheme by plain assignment, so the enum and Color fields point
     * at the same objects as the original theme.
     */
    public ThemeSettingsData_v1(ThemeSettingsData_v1 originalTheme) {
        scrollPreview = originalTheme.scrollPreview;
        scrollWallpaper = originalTheme.scrollWallpaper;
        animations = originalTheme.animations;
        animationStrength = originalTheme.animationStrength;
        percentOnlyExplode = originalTheme.percentOnlyExplode;
        glowType = originalTheme.glowType;
        glowTint = originalTheme.glowTint;
        backgroundTint = originalTheme.backgroundTint;
        shapeTint = originalTheme.shapeTint;
        shapeSizeFactor = originalTheme.shapeSizeFactor;
        startDepth = originalTheme.startDepth;
        endDepth = originalTheme.endDepth;
        touchEffect = originalTheme.touchEffect;
        touchMode = originalTheme.touchMode;
        explosionDecoration = originalTheme.explosionDecoration;
        implosionDecoration = originalTheme.implosionDecoration;
        explosionImplosionSpeed = originalTheme.explosionImplosionSpeed;
        // Gives the copy its own ArrayList holding the same AnimationType entries, so adding or
        // removing animations on one theme leaves the other unchanged. This replaces the reference
        // taken from originalTheme a few lines earlier.
        animations = new ArrayList<>(originalTheme.animations);
        // Sets glowColor on a new ColorData instance instead of reusing the original theme's
        // object.
        glowColor = (new ColorData()).set(originalTheme.glowColor);
        animationStrength = originalTheme.animationStrength;
        useModifiedBackColors = originalTheme.useModifiedBackColors;
        glowType = originalTheme.glowType;
        restartModeNew = originalTheme.restartModeNew;
        glowBlend = originalTheme.glowBlend;
    }

    /**
     * Negative factors use integer division, which truncates. With initialShapeSize 10, factor 3
     * gives 30, factor -4 gives 10 / 4 = 2, and factor 0 gives 10.
     */
    @JsonIgnore
    public int getShapeSize(int initialShapeSize) {
        if (shapeSizeFactor > 0) return initialShapeSize * shapeSizeFactor;
        else if (shapeSizeFactor < 0) return initialShapeSize / (-shapeSizeFactor);
        return initialShapeSize;
    }

    public enum AnimationType {
        Matrix(2),
        CrazyLine,
        RandomLine,
        RandomTouch;

        /**
         * Set by the constructors: Matrix passes 2 explicitly, and every other constant gets 1
         * from the no-argument constructor.
         */
        private int modifAmount;

        public final int getModifAmount() {
            return modifAmount;
        }

        AnimationType(int newModifAmount) {
            modifAmount = newModifAmount;
        }

        AnimationType() {
            modifAmount = 1;
        }
    }

    public enum TouchEffect {
        None,
        AllLineAnnihilation,
        AllLineWave,
        Worms
    }

    public enum ModeRestartShape {
        Cycle,
        Percent
    }
}
