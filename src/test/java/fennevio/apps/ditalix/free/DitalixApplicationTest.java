package fennevio.apps.ditalix.free;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.UiThread;
import tiny.lib.misc.context.AppContext;
import tiny.lib.net.connectivity.AppHub;

@RunWith(RobolectricTestRunner.class)
public class DitalixApplicationTest {
    @Test
    public void startFillsTheContextHolderAndAppHub() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        assertSame(RuntimeEnvironment.getApplication(), UiThread.getContext());
        assertSame(RuntimeEnvironment.getApplication(), AppHub.instance.getBaseContext());
    }
}
