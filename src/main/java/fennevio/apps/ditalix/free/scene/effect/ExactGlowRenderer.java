package fennevio.apps.ditalix.free.scene.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;

/** Draws like NormalGlowRenderer; with this glow type the glow image is the shape itself. */
public final class ExactGlowRenderer extends GlowRenderer {

    @Override
    public final void draw(final Batch batch, final ShapesGroup group, final DitalixTheme theme) {
        group.draw(batch, theme.settings.shapeOpacity, 1);
        // Layer 1 draws with whatever blend the batch had; the configured blend is left set
        // afterwards.
        batch.setBlendFunction(this.blendSrc, this.blendDst);
        group.draw(batch, theme.settings.glowOpacity, 2);
    }
}
