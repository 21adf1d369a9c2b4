package fennevio.apps.ditalix.free.scene.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;

/** Shape layer, then the glow and the shape again, both with the configured blend. */
public final class OverPoweredGlowRenderer extends GlowRenderer {

    @Override
    public final void draw(final Batch batch, final ShapesGroup group, final DitalixTheme theme) {
        group.draw(batch, theme.settings.shapeOpacity, 1);
        batch.setBlendFunction(this.blendSrc, this.blendDst);
        // Layers 2 and 3 both use the configured blend function, which remains set afterwards.
        group.draw(batch, theme.settings.glowOpacity, 2);
        group.draw(batch, theme.settings.glowOpacity, 3);
    }
}
