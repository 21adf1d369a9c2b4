/*
 * Wraps one SQLiteDatabase handle with a writable flag and forwards queries, deletes, raw SQL and
 * transaction calls to it. Transactions follow the usual order of beginTransaction, then
 * setSuccessful, then endTransaction; ending without setSuccessful rolls the work back.
 */
package tiny.lib.sorm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.annotation.Nullable;

public final class DbSession {

	private final Db owner;
	public final SQLiteDatabase database;
	public final boolean writable;

	DbSession(Db owner, SQLiteDatabase database, boolean writable) {
		this.owner = owner;
		this.database = database;
		this.writable = writable;
	}

	/**
	 * A null column list selects every column, and indexName is passed in the orderBy position, so
	 * it becomes the ORDER BY clause.
	 */
	public final Cursor query(String tableName, String where, String[] whereArgs, @Nullable String indexName) {
		return database.query(tableName, null, where, whereArgs, null, null, indexName);
	}

	public final int delete(String tableName, @Nullable String where, @Nullable String[] args) {
		return database.delete(tableName, where, args);
	}

	public final void execSql(String sql) {
		database.execSQL(sql);
	}

	public final void beginTransaction() {
		// isWriteAheadLoggingEnabled exists only from API 16, so older devices take the plain
		// path. Under write-ahead logging, a non-exclusive transaction lets other connections keep
		// reading.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && database.isWriteAheadLoggingEnabled()) {
			database.beginTransactionNonExclusive();
		} else {
			database.beginTransaction();
		}
	}

	public final void setSuccessful() {
		database.setTransactionSuccessful();
	}

	public final void endTransaction() {
		database.endTransaction();
	}

}
