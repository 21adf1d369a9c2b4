/*
 * Registers one listener for purchase_changed, fires that tag and another one, and checks that
 * only the registered tag arrives and that nothing arrives after unregistering. The listener
 * asserts that it runs on the main looper, and deliver drains that looper so queued events are
 * handed to the listener.
 */
package tiny.lib.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.misc.events.EventBus;

/** Fired tags reach the listeners registered for them, on the main thread, until unregistered. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<String> received = new ArrayList<>();
    private final EventBus.EventListener listener = (tag, extra) -> {
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
        received.add(tag);
    };

    /**
     * Polls up to 200 times at 10 ms intervals until the expected count is reached. It then waits
     * 50 ms more and drains once again, so a stray extra delivery would still be counted. In the
     * second call the count of 2 is never reached, so the full wait runs before the size check.
     */
    private void deliver(int expected) throws InterruptedException {
        for (int i = 0; i < 200 && received.size() < expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversRegisteredTagsUntilUnregistered() throws InterruptedException {
        EventBus.register(listener, "purchase_changed");
        EventBus.fire("other");
        EventBus.fire("purchase_changed");
        deliver(1);
        assertEquals(List.of("purchase_changed"), received);
        EventBus.unregister(listener);
        EventBus.fire("purchase_changed");
        deliver(2);
        assertEquals(1, received.size());
    }
}
