/*
 * Draws the shape pass at shape opacity under the batch's incoming blend, then the glow pass with
 * the configured blend, which stays set on the batch when draw returns.
 */
package fennevio.apps.ditalix.free.scene.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;

/** Shape layer, then the glow layer with the configured blend. */
public final class NormalGlowRenderer extends GlowRenderer {

    @Override
    public final void draw(final Batch batch, final ShapesGroup group, final DitalixTheme theme) {
        group.draw(batch, theme.settings.shapeOpacity, 1);
        batch.setBlendFunction(this.blendSrc, this.blendDst);
        group.draw(batch, theme.settings.glowOpacity, 2);
    }
}
