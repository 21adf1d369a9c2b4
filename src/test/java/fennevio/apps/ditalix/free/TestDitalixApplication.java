package fennevio.apps.ditalix.free;

import android.content.ContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import fennevio.apps.ditalix.free.data.DataFactory;
import tiny.lib.misc.context.AppContext;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.sorm.Db;
import tiny.lib.sorm.observer.DbTable;

/**
 * The app's start as the tests run it (robolectric.properties). Robolectric makes an Application
 * and a fresh install's files for each test in one process, so each test's start first points the
 * process singletons at its own, as a new process would have them: AppHub wraps this Application,
 * the database a previous test (or its late background work) opened is closed, and DataFactory's
 * tables drop what they cached of it. Then the app's own start runs and seeds the new database.
 */
public class TestDitalixApplication extends DitalixApplication {
    @Override
    public void onCreate() {
        AppContext.instance = this;
        try {
            Field base = ContextWrapper.class.getDeclaredField("mBase");
            base.setAccessible(true);
            base.set(AppHub.instance, this);
            Db.reset();
            Method createHelpers = DbTable.class.getDeclaredMethod("createHelpers");
            createHelpers.setAccessible(true);
            for (DbTable<?> table : new DbTable<?>[]{DataFactory.INSTANCE.getThemes(), DataFactory.INSTANCE.getShapes(),
                    DataFactory.INSTANCE.getBackgrounds(), DataFactory.INSTANCE.getRatings()}) {
                table.invalidate();
                createHelpers.invoke(table);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
