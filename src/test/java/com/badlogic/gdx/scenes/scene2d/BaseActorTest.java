/*
 * Checks BaseActor's action queue and its hit tests in plain JUnit, without Robolectric. A shared
 * log records each act call, so the log string shows both the order actions run in and how often
 * each ran.
 */
package com.badlogic.gdx.scenes.scene2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import fennevio.apps.ditalix.free.actions.base.ContainmentResult;
import fennevio.apps.ditalix.free.scene.touch.target.BoundingBox;

public class BaseActorTest {
    private final StringBuilder log = new StringBuilder();

    /** Logs its name each time it acts; done after the given number of acts. */
    private Action step(final String name, final int acts) {
        // left counts down from acts, and the call that brings it to zero reports done. A step
        // built with 1 finishes on its first act, and one built with 2 finishes on its second.
        return new Action() {
            int left = acts;

            @Override
            public boolean act(float delta) {
                log.append(name);
                return --left == 0;
            }
        };
    }

    @Test
    public void actionsRunInTheOrderAddedAndFinishedOnesLeave() {
        BaseActor actor = new BaseActor();
        Action once = step("a", 1);
        actor.addAction(once);
        actor.addAction(step("b", 2));
        actor.addAction(step("c", 1));
        // On the first act, a, b and c each act once. Then a and c finish and leave, while b stays
        // with one act left.
        actor.act(1f);
        assertEquals("abc", log.toString());
        Array<Action> left = actor.getActions();
        assertEquals(1, left.size);
        // A finished action no longer points at the actor.
        assertNull(once.getActor());
        actor.act(1f);
        assertEquals("abcb", log.toString());
        assertEquals(0, actor.getActions().size);
    }

    @Test
    public void hitTestsTheActorsBoundsAndTouchability() {
        BaseActor actor = new BaseActor();
        actor.setBounds(10, 10, 20, 20);
        // The bounds span 10 to 30 on both axes, so (15,15) is inside and (5,5) is outside. Once
        // touch is disabled, only a call passing false still finds the actor.
        assertSame(actor, actor.hit(15, 15, true));
        assertNull(actor.hit(5, 5, true));
        actor.setTouchable(Touchable.disabled);
        assertNull(actor.hit(15, 15, true));
        assertSame(actor, actor.hit(15, 15, false));

        BoundingBox area = new BoundingBox();
        area.set(0, 0, 15, 15);
        assertSame(actor, actor.hit(area, false, ContainmentResult.All));
        assertSame(actor, actor.hit(area, false, ContainmentResult.Intersect));
        area.set(0, 0, 100, 100);
        assertNull(actor.hit(area, false, ContainmentResult.Intersect));
        assertNull(actor.hit(area, true, ContainmentResult.All));
    }
}
