/*
 * Draws a shape group in three passes: shapes at shape opacity under whatever blend the batch
 * already has, glow with the configured blend, then pass 3 at glow opacity with standard alpha
 * blending, which stays set on the batch afterwards.
 */
package fennevio.apps.ditalix.free.scene.effect;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;

/** Glow between two shape layers: the last pass puts the shape over the (enlarged) glow. */
public final class EclipseGlowRenderer extends GlowRenderer {

    @Override
    public final void draw(final Batch batch, final ShapesGroup group, final DitalixTheme theme) {
        group.draw(batch, theme.settings.shapeOpacity, 1);
        batch.setBlendFunction(this.blendSrc, this.blendDst);
        group.draw(batch, theme.settings.glowOpacity, 2);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        group.draw(batch, theme.settings.glowOpacity, 3);
    }
}
