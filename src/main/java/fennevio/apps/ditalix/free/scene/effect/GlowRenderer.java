/*
 * Holds the source and destination blend factors that subclass draw methods apply between group
 * passes.
 */
package fennevio.apps.ditalix.free.scene.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ShapesGroup;

import fennevio.apps.ditalix.free.data.model.DitalixTheme;

public abstract class GlowRenderer {

	/**
	 * Both are 0 until the setters run, so set them before the first draw.
	 */
	protected int blendSrc, blendDst;

	public final void setBlendDst(final int blendDst) {
		this.blendDst = blendDst;
	}

	public final void setBlendSrc(final int blendSrc) {
		this.blendSrc = blendSrc;
	}

	public abstract void draw(final Batch batch, final ShapesGroup group, final DitalixTheme theme);
}
