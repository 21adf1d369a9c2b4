/*
 * Holds one theme's display settings as public fields: scrolling flags, the animation list and
 * strength, glow and shape colour values, depths, and touch and explosion options. The copy
 * constructor builds a separate settings object in which only the animation list is copied deeply.
 * getShapeSize turns shapeSizeFactor into a size scale. The nested enums give the animation kinds,
 * each with a modification amount, the touch effects and the two restart modes.
 */
package fennevio.apps.ditalix.free.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsData {
    public boolean scrollPreview;
    public boolean scrollWallpaper;

    public List<AnimationType> animations;
    public int animationStrength;
    public float percentOnlyExplode;
    public GlowType glowType;
    public ModeRestartShape restartModeNew;

    public int startDepth;
    public int endDepth;

    public int explosionImplosionSpeed;
    public ImplosionDecoration implosionDecoration;
    public ExplosionDecoration explosionDecoration;

    public TouchEffect touchEffect;
    public int touchMode;

    public int shapeSizeFactor; // 2 -> 2x, -2 -> 1/2x, 1 -> 1x
    public boolean useModifiedBackColors;
    public GlowBlend glowBlend;
    public float shapeColorIntensity;
    public float shapeSaturation;
    public float shapeOpacity;

    public float glowHue;
    public float glowSaturation;
    public float glowBrightness;

    public float glowOpacity;

    public ThemeSettingsData() {
    }

    /**
     * Copies every field from copy. Enums and primitives are taken as values, and the animation
     * list is rebuilt below.
     */
    public ThemeSettingsData(final ThemeSettingsData copy) {
        this.scrollPreview = copy.scrollPreview;
        this.scrollWallpaper = copy.scrollWallpaper;
        this.animations = copy.animations;
        this.animationStrength = copy.animationStrength;
        this.percentOnlyExplode = copy.percentOnlyExplode;
        this.glowType = copy.glowType;
        this.shapeSizeFactor = copy.shapeSizeFactor;
        this.startDepth = copy.startDepth;
        this.endDepth = copy.endDepth;
        this.touchEffect = copy.touchEffect;
        this.touchMode = copy.touchMode;
        this.explosionDecoration = copy.explosionDecoration;
        this.implosionDecoration = copy.implosionDecoration;
        this.explosionImplosionSpeed = copy.explosionImplosionSpeed;
        // A new ArrayList gives this object its own animation list, so adding or removing entries
        // does not change the source. copy.animations must not be null here, because the ArrayList
        // copy constructor throws on null.
        this.animations = new ArrayList<ThemeSettingsData.AnimationType>(copy.animations);
        this.animationStrength = copy.animationStrength;
        this.useModifiedBackColors = copy.useModifiedBackColors;
        this.glowType = copy.glowType;
        this.restartModeNew = copy.restartModeNew;
        this.glowBlend = copy.glowBlend;
        this.shapeColorIntensity = copy.shapeColorIntensity;
        this.shapeSaturation = copy.shapeSaturation;
        this.shapeOpacity = copy.shapeOpacity;
        this.glowHue = copy.glowHue;
        this.glowSaturation = copy.glowSaturation;
        this.glowBrightness = copy.glowBrightness;
        this.glowOpacity = copy.glowOpacity;
    }

    @JsonIgnore
    public int getShapeSize(final int size) {
        // Positive factors multiply and negative factors divide with integer truncation. For size
        // 10, a factor of 2 gives 20 and -2 gives 5; for size 7, a factor of -3 gives 2. A factor
        // of 0 returns size unchanged, just as 1 does.
        if (shapeSizeFactor > 0)
            return size * shapeSizeFactor;
        else if (shapeSizeFactor < 0)
            return size / -shapeSizeFactor;

        return size;
    }

    public enum AnimationType {
        /**
         * Matrix carries a modification amount of 2. Every other kind uses the no-argument
         * constructor and gets 1.
         */
        Matrix(2), CrazyLine, RandomLine, RandomTouch, RandomPing, RandomLineStep, RandomStep;

        private int modifAmount;

        AnimationType() {
            this.modifAmount = 1;
        }

        AnimationType(final int modifAmount) {
            this.modifAmount = modifAmount;
        }

        public final int getModifAmount() {
            return this.modifAmount;
        }
    }

    public enum TouchEffect {
        Off, None, AllLineAnnihilation, AllLineWave, Worms, Sight,
    }

    public enum ModeRestartShape {
        Cycle,

        Percent,
    }
}
