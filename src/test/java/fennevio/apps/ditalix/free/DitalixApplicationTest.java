package fennevio.apps.ditalix.free;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.UiThread;
import tiny.lib.misc.context.AppContext;

@RunWith(RobolectricTestRunner.class)
public class DitalixApplicationTest {
    @Test
    public void startFillsTheContextHolder() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        assertSame(RuntimeEnvironment.getApplication(), UiThread.getContext());
    }
}
