/*
 * Points the app's meta-data at Schema and resets Db, so that the next database access opens
 * sorm_test with a rates table for UserRating. The tests then exercise the ORM's row operations,
 * queries and DbTable views. V1's insert hook adds a seed row with vote 5 and TYPE_THEME, which is
 * why the counts below include one row besides each test's own. Db.reset runs before and after
 * every test.
 */
package tiny.lib.sorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import fennevio.apps.ditalix.free.data.model.UserRating;
import tiny.lib.sorm.exceptions.DbException;
import tiny.lib.sorm.observer.DbTable;

/** The ORM on a schema of the app's ratings table, opened as Db opens the app's schema. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    /**
     * The configuration class, handed over by name: one schema version (V1), one object class
     * (UserRating), and a forced schema check.
     */
    public static class Schema implements DatabaseConfig {
        public boolean isWriteAheadEnabled() { return true; }
        public boolean isSingleInstance() { return false; }
        public String getDatabaseName() { return "sorm_test"; }
        public List<Class<? extends SchemaManager>> getVersions() { return Collections.<Class<? extends SchemaManager>>singletonList(V1.class); }
        public List<Class<? extends PersistentDbObject>> getObjects() { return Collections.<Class<? extends PersistentDbObject>>singletonList(UserRating.class); }
        public boolean getForceCheckSchema() { return true; }
    }

    public static class V1 extends SchemaManager {
        @Override
        public void onInsertData(DbSession db, DatabaseConfig config) {
            // Inserts the seed row through the DbSession it is given, then creates an index on
            // rates.vote. The first test finds that index in sqlite_master.
            rating("seed", 5, UserRating.TYPE_THEME).insert(db);
            db.database.execSQL(getCreateIndexQuery("rates_vote", "rates", "vote"));
        }
    }

    /**
     * Returns an unsaved row; callers save it with insert or update.
     */
    static UserRating rating(String id, int vote, int type) {
        UserRating r = new UserRating();
        r.id = id;
        r.vote = vote;
        r.type = type;
        return r;
    }

    @Before
    public void useTestSchema() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Robolectric's mutable package info lets the test store the Schema class name under the
        // DatabaseConfig key in the app's meta-data. The Bundle is created first if the manifest
        // had no meta-data.
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        if (info.applicationInfo.metaData == null) info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString(DatabaseConfig.class.getName(), Schema.class.getName());
        Db.reset(); // the app's start opened the app's schema
    }

    @After
    public void closeDb() {
        Db.reset();
    }

    @Test
    public void firstOpenCreatesTheTablesThenRunsTheInsertHook() {
        UserRating seed = PersistentObjects.fetchFirst(UserRating.class, "id = ?", "seed");
        assertEquals(5, seed.vote);
        assertEquals(UserRating.TYPE_THEME, seed.type);
        assertTrue(Arrays.asList(new SchemaBuilder(Db.getReadable().database).getColumnNames("rates")).containsAll(Arrays.asList("_id", "id", "vote", "type")));
        try (Cursor index = Db.getReadable().database.rawQuery("select tbl_name from sqlite_master where type = 'index' and name = ?", new String[]{"rates_vote"})) {
            assertTrue(index.moveToFirst());
            assertEquals("rates", index.getString(0));
        }
    }

    @Test
    public void rowRoundTripsThroughInsertUpdateGetDelete() {
        UserRating r = rating("a", 1, UserRating.TYPE_SHAPE);
        assertTrue(r.isNew());
        // On a new row, update inserts it and returns the new _id, which is positive. Called again
        // on the same object, it writes in place and returns the same id.
        int id = r.update();
        assertTrue(id > 0);
        r.vote = -1;
        assertEquals(id, r.update());

        UserRating back = new UserRating();
        assertTrue(back.get(id));
        assertEquals("a", back.id);
        assertEquals(-1, back.vote);
        // A new object with no id finds no row.
        assertFalse(new UserRating().get());

        assertTrue(back.delete());
        assertFalse(new UserRating().get(id));
        // Deleting a row that is already gone returns false.
        assertFalse(back.delete());
    }

    @Test
    public void queriesSelectOrderAndPage() {
        for (int i = 1; i <= 5; i++) rating("s" + i, i, UserRating.TYPE_SHAPE).insert();
        rating("b", 9, UserRating.TYPE_BACKGROUND).insert();

        // Offset 1 and limit 2, ordered by vote descending: the filtered rows are s5, s4, s3, s2,
        // s1, so skipping one leaves s4 and s3.
        ArrayList<UserRating> page = PersistentObjects.fetchAll(UserRating.class, null, 1, 2, "vote desc", "type = ?", "1");
        assertEquals(Arrays.asList("s4", "s3"), Arrays.asList(page.get(0).id, page.get(1).id));
        // A limit of -1 lifts the limit. The table holds seven rows (seed, s1 to s5, b), and
        // offset 1 skips one of them, leaving six.
        assertEquals(6, PersistentObjects.fetchAll(UserRating.class, null, 1, -1, "_id", null).size());
        // An offset of 5 is past the last of the five matching rows, so fetchOne returns null
        // rather than throwing.
        assertNull(PersistentObjects.fetchOne(UserRating.class, null, 5, null, "type = ?", "1"));

        PersistentObjects.Query<UserRating> shapes = PersistentObjects.query(UserRating.class).whereArgs("type = ?", UserRating.TYPE_SHAPE);
        assertEquals(5, shapes.count());
        // delete returns the number of rows it removed. Only seed and b remain afterwards, hence
        // the count of 2.
        assertEquals(5, shapes.delete());
        assertEquals(0, shapes.count());
        assertEquals(2, PersistentObjects.query(UserRating.class).count());
    }

    @Test
    public void failuresSurfaceAsExceptions() {
        try {
            // Writing to a table that does not exist must throw DbException.
            rating("x", 1, 1).update(Db.getWritable(), "no_such_table");
            fail();
        } catch (DbException expected) {
        }
        try {
            // A class that is not a persistent object has no table name, so the call throws.
            PersistentDbObject.getTableName(Object.class);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    private static List<String> ids(Iterable<UserRating> rows) {
        List<String> ids = new ArrayList<>();
        for (UserRating r : rows) ids.add(r.id);
        return ids;
    }

    @Test
    public void aTableWithASelectionServesWholeRowsOfItsOwnToViewsLookupsAndWalks() {
        int theme = rating("t", 1, UserRating.TYPE_THEME).insert();
        rating("s", 6, UserRating.TYPE_SHAPE).insert();
        rating("b", 9, UserRating.TYPE_BACKGROUND).insert();
        // The table's selection keeps theme and shape rows only, so b is never among its rows.
        DbTable<UserRating> table = new DbTable<>(UserRating.class, "type = ? OR type = ?",
                String.valueOf(UserRating.TYPE_THEME), String.valueOf(UserRating.TYPE_SHAPE));
        table.invalidate();

        // Within the table's rows, the view keeps vote > 4 and orders by vote: seed (5), then s
        // (6). t, with vote 1, is left out.
        assertEquals(Arrays.asList("seed", "s"), ids(table.createView("vote", "vote > ?", "4")));
        UserRating t = table.get(theme);
        assertEquals("t", t.id);
        assertEquals(1, t.vote);
        // After another invalidate, iteration gives seed, t, s. getByPosition(1) must return the
        // very object that get(theme) returns, not an equal copy.
        table.invalidate();
        assertEquals(Arrays.asList("seed", "t", "s"), ids(table));
        assertSame(table.get(theme), table.getByPosition(1));
        List<String> marked = new ArrayList<>();
        // The test does not rely on the order in which each visits rows, so the ids are sorted
        // before comparing.
        table.each(r -> marked.add(r.id));
        Collections.sort(marked);
        assertEquals(Arrays.asList("s", "seed", "t"), marked);
    }

    @Test
    public void aWindowedViewHoldsOnlyTheRowsOfItsPage() {
        for (int i = 10; i <= 14; i++) rating("s" + i, i, UserRating.TYPE_SHAPE).insert();
        DbTable<UserRating> table = new DbTable<>(UserRating.class);
        // Offset 4 and limit 10, ordered by vote: seed (5), s10, s11, s12, s13, s14. Skipping four
        // rows leaves s13 and s14. An offset of 6 equals the row count, so the second view is
        // empty.
        List<UserRating> page = (List<UserRating>) table.createView(4, 10, "vote", null);
        assertEquals(2, page.size());
        assertEquals(Arrays.asList("s13", "s14"), ids(page));
        assertEquals(0, ((List<UserRating>) table.createView(6, 0, "vote", null)).size());
    }
}
