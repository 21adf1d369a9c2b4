/*
 * Builds scene2d actions for the shape effects. Each one is taken through Actions.action, which
 * obtains an instance from the libGDX pool for its class and records that pool, so the action goes
 * back to it once removed from its actor. Each builder fills the fresh instance with its settings
 * before handing it out, and wobbleAction, randomDelay and touchEffect draw random values at build
 * time. Every method is static synchronized, so all calls lock the ActionFactory class and build
 * one action at a time. The withTarget aliases pick which actor an action works on, and the
 * parallel and sequence overloads wrap children in ExParallelAction or ExSequenceAction
 * containers.
 */
package fennevio.apps.ditalix.free.effects.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ExParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ExSequenceAction;

import fennevio.apps.ditalix.free.data.ThemeSettingsData;
import fennevio.apps.ditalix.free.actions.base.PieceState;
import fennevio.apps.ditalix.free.actors.ThemeActor;
import fennevio.apps.ditalix.free.shapes.effects.DecayingDelayExplodeAction;
import fennevio.apps.ditalix.free.shapes.effects.DelayedExplodeAction;
import fennevio.apps.ditalix.free.shapes.effects.ExplodeAction;
import fennevio.apps.ditalix.free.shapes.effects.RandomWalkAction;

/**
 * Factory for pooled scene actions.
 */
public final class ActionFactory
{
    /**
     * A fresh TransformAction has a null explosion style, and TransformAction.reset sets it back
     * to null. So the action returned here always takes the stage's default effect registry path
     * when run.
     */
    public static synchronized TransformAction transformAction() {
        return Actions.action(TransformAction.class);
    }

    /**
     * Any state but IDLE (ordinal 0) restores touch. IDLE gives an action that completes without
     * doing anything.
     */
    public static synchronized TouchEnableAction touchEnableAction(PieceState enable) {
        TouchEnableAction action = Actions.action(TouchEnableAction.class);
        // Only the ordinal is kept. TouchEnableAction.reset sets it back to 0, so a recycled
        // instance stays inert until this method writes a new value.
        action.enable = enable.ordinal();
        return action;
    }

    /**
     * Action.setActor only fills in the target when none is set. A target chosen here therefore
     * survives adding the action to another actor, for example a sequence on a parent group.
     */
    public static synchronized <T extends Action> T withTarget(Actor actor, T action) {
        action.setTarget(actor);
        return action;
    }

    /** The name the effects import for withTarget. */
    public static synchronized <T extends Action> T targeting(Actor actor, T action) {
        return withTarget(actor, action);
    }

    /** Another name the effects import for withTarget. */
    public static synchronized <T extends Action> T action(Actor actor, T action) {
        return withTarget(actor, action);
    }

    /** The name the effects import for toggle. */
    public static synchronized Action visibility(boolean visible) {
        return toggle(visible);
    }

    /**
     * Only the start shape is set here; everything else about the explosion is left to
     * ExplodeAction itself.
     */
    public static synchronized Action explodeAction(ThemeActor target) {
        ExplodeAction action = Actions.action(ExplodeAction.class);
        action.setStart(target);
        return action;
    }

    /**
     * Builds a DelayedExplodeAction, configured only with its start shape.
     */
    public static synchronized Action implodeAction(ThemeActor target) {
        DelayedExplodeAction action = Actions.action(DelayedExplodeAction.class);
        action.setStart(target);
        return action;
    }

    /**
     * Builds a DecayingDelayExplodeAction, configured only with its start shape.
     */
    public static synchronized Action slideAction(ThemeActor target) {
        DecayingDelayExplodeAction action = Actions.action(DecayingDelayExplodeAction.class);
        action.setStart(target);
        return action;
    }

    /**
     * The direction becomes the action's mode, and the start shape is set between the setters.
     * Limit and interval come from the no-argument setters inside the action.
     */
    public static synchronized IntervalDirectionAction fadeAction(ThemeActor target, int direction) {
        IntervalDirectionAction action = Actions.action(IntervalDirectionAction.class);
        action.setLimit();
        action.setMode(direction);
        action.setStart(target);
        action.setInterval();
        return action;
    }

    public static synchronized RandomDirectionAction shakeAction(ThemeActor target, int duration) {
        RandomDirectionAction action = Actions.action(RandomDirectionAction.class);
        action.setLimit(64);
        // The duration argument is passed to setDirection, while setDuration always receives 0.4
        // and setLimit receives 64.
        action.setDirection(duration);
        action.setStartShape(target);
        action.setDuration(0.4f);
        return action;
    }

    public static synchronized RandomWalkAction spinAction(ThemeActor actor) {
        RandomWalkAction action = Actions.action(RandomWalkAction.class);
        action.setStart(actor);
        // createWalkers is called only after the start shape has been set.
        action.createWalkers();
        return action;
    }

    /**
     * The final setDuration call runs last, so it sets the step interval: a random value in [0.05,
     * 0.2) drawn once per action.
     */
    public static synchronized GradualShiftAction wobbleAction(ThemeActor target, int direction) {
        GradualShiftAction action = Actions.action(GradualShiftAction.class);
        action.setLimit(64);
        // setSlow and setFast take no arguments, so their values are fixed inside the action.
        action.setSlow();
        action.setFast();
        action.setDirection(direction);
        action.setStartShape(target);
        action.setDuration(MathUtils.random(0.05f, 0.2f));
        return action;
    }

    /**
     * Uses the same setters in the same order as fadeAction, but yields an EdgeStartAction.
     */
    public static synchronized EdgeStartAction pulseAction(ThemeActor target, int direction) {
        EdgeStartAction action = Actions.action(EdgeStartAction.class);
        action.setLimit();
        action.setMode(direction);
        action.setStart(target);
        action.setInterval();
        return action;
    }

    public static synchronized EdgeStartShiftAction flickerAction(ThemeActor target, int x, int y) {
        EdgeStartShiftAction action = Actions.action(EdgeStartShiftAction.class);
        // x is passed to setLimit and y to setDirection; the duration is fixed at 0.1.
        action.setLimit(x);
        action.setDirection(y);
        action.setStartShape(target);
        action.setDuration(0.1f);
        return action;
    }

    public static synchronized RandomExplodeAction randomDelay(float min, float max) {
        RandomExplodeAction action = Actions.action(RandomExplodeAction.class);
        action.setMinDelay(min);
        action.setMaxDelay(max);
        // The delay is drawn once here. MathUtils.random returns min plus a uniform fraction of
        // (max - min), so min 0.5 and max 1.5 give a delay in [0.5, 1.5). The bounds are stored on
        // the action as well.
        action.setDelay(MathUtils.random(min, max));
        return action;
    }

    public static synchronized ThemeEffectAction touchEffect(float min, float max, ThemeSettingsData.TouchEffect effect) {
        ThemeEffectAction action = Actions.action(ThemeEffectAction.class);
        // Same delay setup as randomDelay, with the touch effect written straight into the
        // action's field first.
        action.touchEffect = effect;
        action.setMinDelay(min);
        action.setMaxDelay(max);
        action.setDelay(MathUtils.random(min, max));
        return action;
    }

    public static synchronized Action toggle(boolean visible) {
        VisibilityAction action = Actions.action(VisibilityAction.class);
        action.visible = visible;
        return action;
    }

    /**
     * Java prefers these fixed-arity overloads for one to five children over the varargs form, so
     * such calls build no argument array. Children are added in argument order.
     */
    public static synchronized ExParallelAction parallel(Action a1) {
        ExParallelAction action = Actions.action(ExParallelAction.class);
        action.addAction(a1);
        return action;
    }

    public static synchronized ExParallelAction parallel(Action a1, Action a2) {
        ExParallelAction action = Actions.action(ExParallelAction.class);
        action.addAction(a1);
        action.addAction(a2);
        return action;
    }

    public static synchronized ExParallelAction parallel(Action a1, Action a2, Action a3) {
        ExParallelAction action = Actions.action(ExParallelAction.class);
        action.addAction(a1);
        action.addAction(a2);
        action.addAction(a3);
        return action;
    }

    public static synchronized ExParallelAction parallel(Action a1, Action a2, Action a3, Action a4) {
        ExParallelAction action = Actions.action(ExParallelAction.class);
        action.addAction(a1);
        action.addAction(a2);
        action.addAction(a3);
        action.addAction(a4);
        return action;
    }

    public static synchronized ExParallelAction parallel(Action a1, Action a2, Action a3, Action a4, Action a5) {
        ExParallelAction action = Actions.action(ExParallelAction.class);
        action.addAction(a1);
        action.addAction(a2);
        action.addAction(a3);
        action.addAction(a4);
        action.addAction(a5);
        return action;
    }

    public static synchronized ExParallelAction parallel(Action... action) {
        ExParallelAction parallelAction = Actions.action(ExParallelAction.class);
        // With no arguments the loop adds nothing and the result matches emptyParallel. A null
        // array throws NullPointerException here.
        for (Action item : action) {
            parallelAction.addAction(item);
        }
        return parallelAction;
    }

    public static synchronized ExParallelAction emptyParallel() {
        // Nothing is added; callers fill the container later through addAction.
        ExParallelAction action = Actions.action(ExParallelAction.class);
        return action;
    }

    public static synchronized ExSequenceAction sequence(Action a1) {
        // Same overload scheme as parallel, with children added in the order given.
        ExSequenceAction action = Actions.action(ExSequenceAction.class);
        action.addAction(a1);
        return action;
    }

    public static synchronized ExSequenceAction sequence(Action a1, Action a2) {
        ExSequenceAction action = Actions.action(ExSequenceAction.class);
        action.addAction(a1);
        action.addAction(a2);
        return action;
    }

    public static synchronized ExSequenceAction sequence(Action a1, Action a2, Action a3) {
        ExSequenceAction action = Actions.action(ExSequenceAction.class);
        action.addAction(a1);
        action.addAction(a2);
        action.addAction(a3);
        return action;
    }

    public static synchronized ExSequenceAction sequence(Action a1, Action a2, Action a3, Action a4) {
        ExSequenceAction action = Actions.action(ExSequenceAction.class);
        action.addAction(a1);
        action.addAction(a2);
        action.addAction(a3);
        action.addAction(a4);
        return action;
    }

    public static synchronized ExSequenceAction sequence(Action a1, Action a2, Action a3, Action a4, Action a5) {
        ExSequenceAction action = Actions.action(ExSequenceAction.class);
        action.addAction(a1);
        action.addAction(a2);
        action.addAction(a3);
        action.addAction(a4);
        action.addAction(a5);
        return action;
    }

    public static synchronized ExSequenceAction sequence(Action... action) {
        ExSequenceAction sequenceAction = Actions.action(ExSequenceAction.class);
        // With zero arguments this yields an empty sequence, the same as emptySequence.
        for (Action item : action) {
            sequenceAction.addAction(item);
        }
        return sequenceAction;
    }

    public static synchronized ExSequenceAction emptySequence() {
        // Nothing is added; callers append children themselves.
        ExSequenceAction action = Actions.action(ExSequenceAction.class);
        return action;
    }
}
