/*
 * Runs the tremor effect on an idle actor. trigger re-places the actor on the stage at its current
 * position, layer and width, then marks it Trembling. Next it runs the effect's action followed by
 * the touch-enable action for that state, and applies the effect directly.
 */
package fennevio.apps.ditalix.free.actions.tremor;

import fennevio.apps.ditalix.free.actions.base.ActorEffect;
import fennevio.apps.ditalix.free.actions.base.HandlerBase;
import fennevio.apps.ditalix.free.actions.base.PieceState;
import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class TremorEffect extends HandlerBase {
    public TremorEffect(final ActorEffect effect) {
        super(effect);
    }

    @Override
    public final boolean trigger(final ThemeActor a) {
        final ShapesStage stage = (ShapesStage) a.getStage();
        // The width is truncated to an int for the size argument. The position and layer stay
        // unchanged.
        stage.placeShape(a, a.getX(), a.getY(), a.layer, (int) a.getWidth());

        a.setState(PieceState.Trembling);
        a.addAction(
                ActionFactory.sequence(
                        ActionFactory.parallel(effect.createAction(a)),
                        ActionFactory.parallel(ActionFactory.touchEnableAction(PieceState.Trembling))));
        effect.apply2(a);

        return true;
    }

    @Override
    public final boolean canTrigger(final ThemeActor t) {
        return t.isIdle();
    }
}
