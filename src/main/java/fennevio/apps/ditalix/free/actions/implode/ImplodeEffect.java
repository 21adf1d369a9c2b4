/*
 * Merges an actor's chain of children back into its previous sibling. Each child gets an animation
 * toward that sibling and a cleanup that removes it. The sibling is then restored on the stage,
 * and it runs its own effect with the children's animations before the cleanups. canTrigger
 * requires a chain-visible previous sibling.
 */
package fennevio.apps.ditalix.free.actions.implode;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;

import fennevio.apps.ditalix.free.actions.base.ActorEffect;
import fennevio.apps.ditalix.free.actions.base.HandlerBase;
import fennevio.apps.ditalix.free.actions.base.PieceState;
import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.effects.ExplosionStyle;
import fennevio.apps.ditalix.free.effects.actions.ActionFactory;

public final class ImplodeEffect extends HandlerBase {
    public ImplodeEffect(final ActorEffect effect) {
        super(effect);
    }

    @Override
    public final boolean trigger(final ThemeActor a) {
        // before is used without a null check, so canTrigger must have passed first.
        final ThemeActor before = a.previousSibling;
        // pieces merging into a top-level shape go back to layer 0
        final boolean topLevel = before.previousSibling == null;
        ThemeActor child = a.firstChild;
        final ExParallelAction fx = ActionFactory.emptyParallel();
        final ExParallelAction clean = ActionFactory.emptyParallel();
        while (child != null) {
            child.setState(PieceState.Absorbing);

            fx.addAction(effect.createActionWith(child, before));

            child.effect = ExplosionStyle.None;
            clean.addAction(ActionFactory.parallel(
                    ActionFactory.touchEnableAction(PieceState.Absorbing),
                    ActionFactory.withTarget(child, Actions.removeActor())));

            effect.applyWith(child, before);
            if (topLevel) child.layer = 0;
            child = child.nextSibling;
        }
        // The sibling is reset, marked Implode and Imploding, and added to the stage again. In
        // scene2d this places it last in the root's draw order. Its face starts at zero scale.
        before.resetLayout();
        before.effect = ExplosionStyle.Implode;
        before.setState(PieceState.Imploding);
        final ShapesStage stage = (ShapesStage) a.getStage();
        stage.addActor(before);
        before.frontFace.setScale(0.0f, 0.0f);

        // The children are removed, and touch is re-enabled for the Imploding state, only after
        // both the sibling's action and all child actions finish.
        before.addAction(
                ActionFactory.sequence(
                        ActionFactory.parallel(effect.createAction(before), fx),
                        ActionFactory.parallel(clean, ActionFactory.touchEnableAction(PieceState.Imploding))));
        effect.apply2(before);

        return true;
    }

    @Override
    public final boolean canTrigger(final ThemeActor t) {
        final ThemeActor before = t.previousSibling;
        if ((before == null) || !before.isChainVisible() || !t.canApply(ExplosionStyle.Implode))
            return false;
        final ShapesStage stage = (ShapesStage) t.getStage();
        // On a centred stage, only culled actors may implode. Otherwise any qualifying actor can.
        return (!stage.centered || t.culled);
    }
}
