/*
 * Owns the app-wide SQLite access for the ORM. A lazily created singleton opens one writable
 * SQLiteOpenHelper and three readable ones, all built from the DatabaseConfig obtained through
 * UiThread.create. Callers get DbSession wrappers from getReadable and getWritable. Readers rotate
 * over the helpers unless the config is single-instance, in which case every call returns one
 * shared writable session. The helper version equals the number of schema classes, so onCreate
 * applies the latest SchemaManager and onUpgrade runs upgrade-to-actual and then each step in
 * order; a static flag keeps the forced schema check from repeating until reset.
 */
package tiny.lib.sorm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tiny.lib.log.Log;
import tiny.lib.misc.UiThread;

public class Db {

	/**
	 * Static and volatile so every helper and session sees the same value; onCreate, onUpgrade and
	 * checkSchemaActualState set it, and reset clears it.
	 */
	static volatile boolean isActualSchemaCheckPerformed;
	protected DatabaseConfig schemaInformation;
	protected Context mContext;
	/**
	 * Schema classes in version order: index 0 is version 1, so the database version equals the
	 * list size.
	 */
	protected List<Class<? extends SchemaManager>> versions;
	protected VersionHelper mWritableHelper;
	@NonNull
	protected final VersionHelper[] mReadableHelper;
	@NonNull
	protected AtomicInteger mReadableHelperIndex;
	/**
	 * Guarded by the class lock in the static accessors; reset drops it so the next access builds
	 * a fresh instance.
	 */
	private static Db mInstance;
	/**
	 * Only used in single-instance mode, where it is created lazily under the class lock and
	 * shared by readers and writers.
	 */
	protected DbSession mainWrapper;

	public Db(final Context context) {
		mContext = context.getApplicationContext();
		schemaInformation = UiThread.create(DatabaseConfig.class);
		versions = schemaInformation.getVersions();
		// With no forced check configured the flag starts true, so checkSchemaActualState is never
		// reached from the session getters.
		isActualSchemaCheckPerformed = !schemaInformation.getForceCheckSchema();
		mWritableHelper = new VersionHelper(mContext, schemaInformation);
		// Three separate helpers, each opening its own database object, so concurrent readers need
		// not share one.
		mReadableHelper = new VersionHelper[3];
		for (int i = 0; i < mReadableHelper.length; i++) {
			mReadableHelper[i] = new VersionHelper(context, schemaInformation);
		}
		mReadableHelperIndex = new AtomicInteger(0);

	}

	@NonNull
	public static synchronized Db getInstance() {
		if (mInstance == null) {
			mInstance = UiThread.create(Db.class);
		}
		return mInstance;
	}

	@NonNull
	public static synchronized DbSession getReadable() {
		if (mInstance == null) {
			mInstance = UiThread.create(Db.class);
		}
		return mInstance.getReadableDatabase();
	}

	@NonNull
	public static synchronized DbSession getWritable() {
		if (mInstance == null) {
			mInstance = UiThread.create(Db.class);
		}
		return mInstance.getWritableDatabase();
	}

	/**
	 * Closes the writable helper and every readable helper, then clears the singleton and the
	 * schema flag, so the next access reopens the database and repeats a forced check.
	 */
	public static synchronized void reset() {
		if (mInstance != null) {
			mInstance.mWritableHelper.close();
			for (VersionHelper versionHelper : mInstance.mReadableHelper) {
				versionHelper.close();
			}
			mInstance = null;
		}
		UiThread.release(Db.class);
		isActualSchemaCheckPerformed = false;
	}

	public boolean dumpData(OutputStream outputStream, @Nullable Class[] strict) {
		return dumpData(outputStream, strict, true);
	}

	/**
	 * Dumps through a readable session; strict and distinctTables are passed unchanged to
	 * DumpManager.dump.
	 */
	public boolean dumpData(OutputStream outputStream, @Nullable Class[] strict, boolean distinctTables) {
		DbSession sdb = getReadableDatabase();
		DumpManager dumpManager = new DumpManager(sdb, schemaInformation);
		return dumpManager.dump(outputStream, strict, distinctTables);
	}

	/**
	 * The file is overwritten, not appended; an IOException while opening or closing is logged and
	 * yields false.
	 */
	public boolean dumpData(String filename) {
		try {
			FileOutputStream fos = new FileOutputStream(filename, false);
			try {
				return dumpData(fos, null);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			Log.error("dumpData failed", e);
		}
		return false;
	}

	public boolean restoreData(InputStream inputStream) {
		return restoreData(inputStream, true, false);
	}

	/**
	 * The whole restore runs in one transaction on the shared writable session, marked successful
	 * only when restore returns true, so a false result or an exception ends it unmarked.
	 */
	public boolean restoreData(InputStream inputStream, boolean distinctTables, boolean simple) {
		DbSession sdb = getWritable();
		sdb.beginTransaction();
		boolean result = false;
		try {
			result = restoreData(inputStream, sdb, distinctTables, simple);
			if (result) {
				sdb.database.setTransactionSuccessful();
			}
		} finally {
			sdb.database.endTransaction();
		}
		return result;
	}

	public boolean restoreData(InputStream inputStream, @NonNull DbSession sdb) {
		DumpManager dumpManager = new DumpManager(sdb, schemaInformation);
		return restoreData(inputStream, sdb, true, false);
	}

	public boolean restoreData(InputStream inputStream, @NonNull DbSession sdb, boolean distinctTables, boolean simple) {
		DumpManager dumpManager = new DumpManager(sdb, schemaInformation);
		return dumpManager.restore(inputStream, distinctTables, simple);
	}

	public boolean restoreData(String filename) {
		try {
			FileInputStream fis = new FileInputStream(filename);
			try {
				return restoreData(fis);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			Log.error("restoreData failed", e);
		}
		return false;
	}

	/**
	 * Versions are 1-based: version 3 reads versions.get(2).
	 */
	protected SchemaManager getSchema(int version) {
		return UiThread.create(versions.get(version - 1));
	}

	protected SchemaManager getLastSchema() {
		return getSchema(versions.size());
	}

	/**
	 * Rechecked under the class lock so only the first caller runs onUpgradeToActual on the latest
	 * schema; the flag is set before that upgrade runs.
	 */
	protected void checkSchemaActualState(DbSession database) {
		synchronized (Db.class) {
			if (schemaInformation.getForceCheckSchema() && !isActualSchemaCheckPerformed) {
				isActualSchemaCheckPerformed = true;
				SchemaManager actualSchema = getLastSchema();
				actualSchema.onUpgradeToActual(database, schemaInformation);
			}
		}
	}

	@NonNull
	public DbSession getReadableDatabase() {
		if (schemaInformation.isSingleInstance()) {
			return getWritableDatabase();
		}
		SQLiteDatabase database = null;
		// round-robin over the readable helpers
		final int index = mReadableHelperIndex.getAndIncrement() % mReadableHelper.length;
		database = mReadableHelper[index].getReadableDatabase();
		final DbSession wrapper = new DbSession(this, database, false);
		// While the schema is unconfirmed, a writable session is opened only for its side effect
		// of running the forced check; that session is discarded.
		if (!isActualSchemaCheckPerformed) {
			getWritableDatabase();
		}
		return wrapper;
	}

	@NonNull
	public DbSession getWritableDatabase() {
		if (schemaInformation.isSingleInstance()) {
			synchronized (Db.class) {
				if (mainWrapper == null) {
					mainWrapper = new DbSession(this, mWritableHelper.getWritableDatabase(), true);
					if (!isActualSchemaCheckPerformed) {
						checkSchemaActualState(mainWrapper);
					}
				}
				return mainWrapper;
			}
		}
		// Each call builds a new DbSession around the helper's writable database, which
		// SQLiteOpenHelper keeps open and returns again until closed.
		SQLiteDatabase d = mWritableHelper.getWritableDatabase();
		final DbSession wrapper = new DbSession(this, d, true);
		if (!isActualSchemaCheckPerformed) {
			checkSchemaActualState(wrapper);
		}
		return wrapper;
	}

	final class VersionHelper extends SQLiteOpenHelper {
		private final DatabaseConfig schema;

		public VersionHelper(final Context context, final DatabaseConfig schema) {
			// Adding a schema class raises the version by one, which makes SQLiteOpenHelper call
			// onUpgrade on the next open.
			super(context, schema.getDatabaseName(), null, versions.size());
			this.schema = schema;
		}

		private void configureWal(@NonNull SQLiteDatabase db) {
			// WAL is turned on only when configured, on API 16 or later, and only if it is not
			// already on; a failure is logged and the database keeps its current mode.
			if (schema.isWriteAheadEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !db.isWriteAheadLoggingEnabled()) {
				try {
					db.enableWriteAheadLogging();
				} catch (Exception e) {
					Log.warn("Failed enabling write ahead logging");
				}
			}
		}

		@Override
		public final void onOpen(final SQLiteDatabase db) {
			super.onOpen(db);
			configureWal(db);
		}

		@Override
		public final void onCreate(final SQLiteDatabase db) {
			// A new database gets the latest schema directly, so no step upgrades run and the
			// forced check counts as done.
			configureWal(db);
			SchemaManager actualSchema = getLastSchema();
			actualSchema.onCreate(new DbSession(Db.this, db, true), schemaInformation);
			isActualSchemaCheckPerformed = true;
		}

		@Override
		public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			configureWal(db);
			DbSession dbSession = new DbSession(Db.this, db, true);
			SchemaManager actualSchema = getLastSchema();
			// The schema is first brought to its latest shape, then each intermediate step runs in
			// order: from version 2 to 4, onUpgradeFromPrev runs on schemas 3 and 4.
			actualSchema.onUpgradeToActual(dbSession, schemaInformation);
			isActualSchemaCheckPerformed = true;
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				SchemaManager newSchema = getSchema(i);
				newSchema.onUpgradeFromPrev(dbSession, schemaInformation);
			}
		}
	}
}
