package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The scene's own sequence and parallel actions (the effects build their animations from them). */
public class ExActionsTest {
    private final List<String> log = new ArrayList<>();

    /** Finishes after the given number of act calls, logging each call with the actor it acts on. */
    private Action step(final String name, final int calls) {
        return new Action() {
            int left = calls;

            @Override
            public boolean act(float delta) {
                log.add(name + "@" + getTarget().getName());
                return --left <= 0;
            }
        };
    }

    private static Actor actor(String name) {
        Actor a = new Actor();
        a.setName(name);
        return a;
    }

    @Test
    public void sequenceRunsOneChildAtATimeInOrder() {
        ExSequenceAction seq = new ExSequenceAction(step("a", 2), step("b", 1));
        actor("x").addAction(seq);
        assertFalse(seq.act(1));   // a
        assertFalse(seq.act(1));   // a finishes; b starts on the next call
        assertTrue(seq.act(1));    // b finishes, so does the sequence
        assertEquals(List.of("a@x", "a@x", "b@x"), log);
        assertTrue(new ExSequenceAction().act(1));   // empty: done at once
    }

    @Test
    public void parallelActsEveryChildUntilAllAreDoneInOnePass() {
        ExParallelAction par = new ExParallelAction(step("a", 1), step("b", 2));
        actor("x").addAction(par);
        assertFalse(par.act(1));
        assertTrue(par.act(1));
        assertTrue(par.act(1));    // latched: no child acts again
        assertEquals(List.of("a@x", "b@x", "a@x", "b@x"), log);

        par.removeAction(par.actions.first());
        assertEquals(1, par.actions.size);
    }

    @Test
    public void detachingAParallelDropsItsChildren() {
        Action child = step("a", 5);
        ExParallelAction par = new ExParallelAction(child);
        Actor x = actor("x");
        x.addAction(par);
        assertSame(x, child.getActor());
        par.setActor(null);
        assertEquals(null, child.getActor());
        assertEquals(0, par.actions.size);
    }

    @Test
    public void linkedActionsRunTheirNodes() {
        Actor t = actor("t");
        LinkedSequenceAction seq = new LinkedSequenceAction();
        seq.addAction(t, step("a", 1), step("b", 1));
        actor("x").addAction(seq);
        assertFalse(seq.act(1));
        assertTrue(seq.act(1));

        LinkedParallelAction par = new LinkedParallelAction();
        par.setActionDelays(1.5f);        // the second child starts once 1.5 s have passed
        par.addAction(t, step("c", 1), step("d", 1));
        actor("y").addAction(par);
        assertFalse(par.act(1));
        assertTrue(par.act(1));
        assertEquals(List.of("a@t", "b@t", "c@t", "d@t"), log);
    }
}
