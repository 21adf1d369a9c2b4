/*
 * Draws one texture region as a scene2d actor, tinting the batch with the actor's color and
 * restoring the batch color afterwards. Scale multiplies the actor scale by a base scale, and
 * rotation adds a fixed offset. reset() returns a pooled instance to its defaults.
 */
package fennevio.apps.ditalix.free.actors.pool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.BaseActor;

public final class ShapeActor extends BaseActor {
    public TextureRegion region;
    public float rotationOffset;
    private final Color tint = new Color();
    private float baseScaleX = 1, baseScaleY = 1, padding = 0.0f;

    @Override
    public final void draw(final Batch batch, final float parentAlpha) {
        if (!this.isVisible())
            return;
        // The color is saved into a reused Color, so the batch tint is restored without
        // allocating.
        tint.set(batch.getColor());

        final Color color = getColor();
        // Alpha is multiplied by the parent's: an alpha of 0.5 under a parentAlpha of 0.8 draws at
        // 0.4.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(this.region, getX() - padding, getY() - padding, getOriginX(), getOriginY(), (getWidth() + 2 * padding), getHeight()
                + 2 * padding, getScaleX() * baseScaleX, getScaleY() * baseScaleY, getRotation() + rotationOffset);
        batch.setColor(tint);
    }

    /**
     * Works like draw, but the given alpha replaces the actor color's own alpha.
     */
    public final void drawWithAlpha(Batch batch, float parentAlpha, float alpha) {
        if (!this.isVisible())
            return;
        tint.set(batch.getColor());

        final Color color = getColor();
        batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);

        batch.draw(this.region, getX() - padding, getY() - padding, getOriginX(), getOriginY(), (getWidth() + 2 * padding), getHeight()
                + 2 * padding, getScaleX() * baseScaleX, getScaleY() * baseScaleY, getRotation() + rotationOffset);
        batch.setColor(tint);
    }

    public final void setBaseScale(float scale) {
        this.baseScaleX = scale;
        this.baseScaleY = scale;
    }

    @Override
    public final void reset() {
        this.region = null;
        this.setVisible(true);
        this.setScale(1);
        this.setPosition(0, 0);
        this.setBaseScale(1);
        // With alpha 0, a reused actor draws fully transparent until its color is set again.
        this.setColor(0, 0, 0, 0);
        this.setOrigin(0, 0);
        this.setRotation(0);
        this.rotationOffset = 0;
        this.setSize(0, 0);
        super.reset();
    }

}
