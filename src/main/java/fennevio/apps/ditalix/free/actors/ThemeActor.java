package fennevio.apps.ditalix.free.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import fennevio.apps.ditalix.free.actions.base.PieceState;
import fennevio.apps.ditalix.free.actors.pool.LinkedActor;
import fennevio.apps.ditalix.free.actors.pool.ShapeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;

/**
 * One shape of a theme on the ShapesStage. The actor itself holds the grid cell (position, size,
 * layer) and the links of its explosion tree; what is drawn are its two faces, positioned in stage
 * coordinates: frontFace shows the shape, backFace its glow, which is hidden at rest and shown by
 * the effects. The glow renderers draw the group in passes: 1 the shape, 2 the glow, 3 the shape
 * again over a showing glow.
 */
public class ThemeActor extends LinkedActor<ThemeActor> {
    public final ShapeActor frontFace = new ShapeActor();
    public final ShapeActor backFace = new ShapeActor();
    /** Explosion depth of this shape; it explodes only while layer < frameCount. */
    public int layer;
    /** Index of the shape of the theme this actor shows. */
    public int variant;
    /** The theme's end depth. */
    public int frameCount;
    /** The last effect started on this actor. */
    public ExplosionStyle effect = ExplosionStyle.None;
    public PieceState state = PieceState.IDLE;
    /** Id of the touch that last handled this actor (TouchDispatcher). */
    public int phase;

    private final Color frontColor = new Color(Color.WHITE);
    private final Color backColor = new Color(Color.WHITE);

    /** A shape that is not idle takes no touch until a touch enable action restores it. */
    public void setState(final PieceState state) {
        this.state = state;
        setTouchable(state == PieceState.IDLE ? Touchable.enabled : Touchable.disabled);
    }

    public boolean isIdle() {
        return state == PieceState.IDLE;
    }

    /** True when this shape was exploded and every piece of it is showing. */
    public boolean isChainVisible() {
        for (ThemeActor piece = parent; piece != null; piece = piece.nextSibling) {
            if (!piece.isVisible()) return false;
        }
        return parent != null;
    }

    /** The shape and the pieces it belongs with (its chain) must all be idle. */
    public boolean canApply(final ExplosionStyle style) {
        if (style == ExplosionStyle.None || !isIdle()) return false;
        for (ThemeActor piece = firstChild; piece != null; piece = piece.nextSibling) {
            if (!piece.isIdle()) return false;
        }
        return true;
    }

    public void setRegions(final TextureRegion region, final TextureRegion glow, final float glowScale) {
        frontFace.region = region;
        backFace.region = glow;
        backFace.setBaseScale(glowScale);
    }

    /** The shape's rotation, kept under whatever rotation the effects animate. */
    public void setProgress(final float rotation) {
        frontFace.rotationOffset = rotation;
        backFace.rotationOffset = rotation;
    }

    /** The colour the front face gets back on each layout. */
    public void setFrontColor(final Color color) {
        frontColor.set(color);
    }

    public void setBackColor(final Color color) {
        backColor.set(color);
    }

    /** Puts both faces over the actor's cell: unscaled, unrotated, in their colours, glow hidden. */
    public void layoutFaces() {
        layoutFace(frontFace, frontColor, true);
        layoutFace(backFace, backColor, false);
    }

    private void layoutFace(final ShapeActor face, final Color color, final boolean visible) {
        face.clearActions();
        face.setBounds(getX(), getY(), getWidth(), getHeight());
        face.setOrigin(getWidth() / 2f, getHeight() / 2f);
        face.setScale(1f);
        face.setRotation(0f);
        face.setColor(color);
        face.setVisible(visible);
    }

    /** Back to a plain shape: faces laid out again, no effect, shown. */
    public void resetLayout() {
        clearActions();
        layoutFaces();
        effect = ExplosionStyle.None;
        setVisible(true);
    }

    /** A press or a drag over the shape runs the stage's effect selector on it. */
    public void handleTouch(final InputEvent event) {
        if (event.getType() != InputEvent.Type.touchDown && event.getType() != InputEvent.Type.touchDragged) return;
        if (!(getStage() instanceof ShapesStage) || !isTouchable()) return;
        if (((ShapesStage) getStage()).effectRegistry.run(this)) event.stop();
    }

    @Override
    public void act(final float delta) {
        super.act(delta);
        frontFace.act(delta);
        backFace.act(delta);
    }

    @Override
    public boolean hasActions() {
        return super.hasActions() || frontFace.hasActions() || backFace.hasActions();
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        switch (pass) {
            case 2:
                if (backFace.isVisible()) backFace.draw(batch, parentAlpha);
                break;
            case 3:
                if (backFace.isVisible()) frontFace.drawWithAlpha(batch, parentAlpha, backFace.getColor().a);
                break;
            default:
                frontFace.draw(batch, parentAlpha);
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        frontFace.reset();
        backFace.reset();
        layer = variant = frameCount = phase = 0;
        effect = ExplosionStyle.None;
        setState(PieceState.IDLE);
        frontColor.set(Color.WHITE);
        backColor.set(Color.WHITE);
    }
}
