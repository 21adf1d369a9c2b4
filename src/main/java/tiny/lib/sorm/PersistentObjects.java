package tiny.lib.sorm;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import tiny.lib.log.Log;

@SuppressWarnings("UnusedDeclaration")
public final class PersistentObjects {
	@SuppressWarnings("unchecked")
	public static class Query<T extends PersistentDbObject> {


		public String selection;
		public String orderBy;
		public String[] selectionArgs;
		public String[] columns;
		public String groupBy;
		public int limit = -1;
		public int offset = 0;
		DbSession database;
		Class<T> clazz;

		Query(@NonNull Class<T> clazz)
		{
			this.clazz = clazz;
		}

		/**
		 * Copy constructor.
		 */
		protected Query(Query<T> instance)
		{
			this.clazz = instance.clazz;
			this.database = instance.database;
			this.offset = instance.offset;
			this.limit = instance.limit;
			this.orderBy = instance.orderBy;
			this.selection = instance.selection;
			this.selectionArgs = instance.selectionArgs != null ? instance.selectionArgs.clone() : null;
			this.columns = instance.columns != null ? instance.columns.clone() : null;
			this.groupBy = instance.groupBy;
		}

		public final
		@NonNull
		Query<T> copy()
		{
			return new Query<T>(this);
		}

		/**
		 * Deletes the rows matching the selection from the table.
		 *
		 * @return number of deleted rows
		 */
		public
		int delete()
		{
			String tableName = PersistentDbObject.getTableName(clazz);
			// Always uses the writable session, not this query's database.
			return Db.getWritable().delete(tableName, selection, selectionArgs);
		}

		/**
		 * Sets query's where parameters
		 *
		 * @param selection Query's 'where'
		 * @param where     Query's 'where' values
		 * @return this
		 */
		public
		final Query<T> where(String selection, String[] where)
		{
			this.selection = selection;
			this.selectionArgs = where;
			return this;
		}

		/**
		 * Sets query's where parameters.
		 *
		 * @param selection where
		 * @param args      where args
		 * @return this
		 */
		public
		final Query<T> whereArgs(@Nullable String selection, @Nullable Object... args)
		{
			this.selection = selection;
			// every argument is used; a null argument clears the selection args
			boolean noGood = false;
			// a null args array leaves the selection args cleared.
			for (int i = 0; args != null && i < args.length; i++) {
				if (args[i] == null) {
					noGood = true;
					break;
				}
			}
			if (noGood) args = null;
			if (args != null) {
				this.selectionArgs = new String[args.length];
				for (int i = 0; i < args.length; i++) {
					this.selectionArgs[i] = String.format("%s", args[i]);
				}
			} else this.selectionArgs = null;
			return this;
		}

		/**
		 * Executes query and returns cursor that points to a query's result.
		 *
		 * @return selection results
		 */
		public
		final
		@Nullable
		Cursor getCursor()
		{
			Cursor result = null;
			try {
				String tableName = PersistentDbObject.getTableName(clazz);
				// The readable session is stored on first use and reused by later calls on this
				// query.
				if (this.database == null) this.database = Db.getReadable();
				result = this.database.database.query(tableName, columns, selection, selectionArgs, groupBy, null, orderBy);
			} catch (Exception e) {
				Log.exception("POHelper", e);
			}
			return result;
		}

		/**
		 * Used while queries more than 1 item to count results.
		 *
		 * @return count of a query
		 */
		@SuppressWarnings("unused")
		public final int count()
		{
			Cursor c = null;
			try {
				String tableName = PersistentDbObject.getTableName(clazz);
				if (this.database == null) this.database = Db.getReadable();
				// Counts by loading the whole matching result and reading its row count.
				c = this.database.query(tableName, selection, selectionArgs, orderBy);
				return c != null ? c.getCount() : 0;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		/**
		 * Fetches the element at the query's offset.
		 *
		 * @return an element or null if no data
		 */
		public
		final
		@Nullable
		T fetchOne()
		{
			// Uses offset but not limit.
			return PersistentObjects.fetchOne(clazz, database, offset, orderBy, selection, selectionArgs);
		}
	}

	public static <T extends PersistentDbObject> Query<T> query(@NonNull Class<T> clazz)
	{
		return new Query<T>(clazz);
	}

	public static <T extends PersistentDbObject> ArrayList<T> fetchAll(@NonNull Class<T> clazz, @Nullable DbSession database, int offset, int limit,
																	   @Nullable String orderBy, @Nullable String where, @Nullable String... whereArgs)
	{
		ArrayList<T> result = new ArrayList<T>();
		fetchInto(clazz, database, result, offset, limit, orderBy, where, whereArgs);
		return result;
	}

	/**
	 * Executes query and fills the target list.
	 *
	 * @param clazz      Clas
	 * @param db         Db to use
	 * @param resultList Result list
	 * @param offset     SQL offset
	 * @param limit      SQL limit
	 * @param orderBy    Order by parameters
	 * @param where      Where parameters
	 * @param whereArgs  Args
	 * @param <T>        <T>
	 * @return total number of rows matched by the query
	 */
	private static <T extends PersistentDbObject> int fetchInto(@NonNull Class<T> clazz, @Nullable DbSession db,
																@NonNull ArrayList<T> resultList,
																int offset, int limit, @Nullable String orderBy,
																@Nullable String where, @Nullable String... whereArgs)
	{
		String tableName = PersistentDbObject.getTableName(clazz);
		// Returns the total number of matching rows, not the number added. Example: 10 rows,
		// offset 8, limit 5 gives maxItems 2, adds 2 and returns 10.
		Cursor cursor = (db == null ? Db.getReadable() : db).query(tableName, where, whereArgs, orderBy);
		int result = cursor.getCount();
		int maxItems = result - offset;
		// A negative limit makes maxItems negative, so pre-sizing is skipped.
		if (maxItems > limit) maxItems = limit;
		if (maxItems > 0) {
			resultList.ensureCapacity(maxItems);
		}
		try {
			// An offset past the last row adds nothing; the total is still returned.
			if (cursor.moveToPosition(offset)) {
				PersistentDbObject.CursorDescriptor cd = PersistentDbObject.getCursorDesc(clazz, cursor);
				PersistentMembers.MemberSet mset = PersistentMembers.getPersistentMembers(clazz);
				T object;
				do {
					//noinspection unchecked
					object = (T) mset.createObject();
					object.fromCursor(cursor, cd);
					resultList.add(object);
					if (limit >= 0) {
						limit -= 1;
						// negative limit means unlimit.
						if (limit <= 0) break;
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Fetches one element and return single instance
	 *
	 * @param clazz     Class
	 * @param db        Database
	 * @param offset    SQL offset
	 * @param orderBy   Order by parameters
	 * @param where     Where parameters
	 * @param whereArgs Args
	 * @param <T>       <T>
	 * @return Object instance or null
	 */
	public static <T extends PersistentDbObject> T fetchOne(@NonNull Class<T> clazz, @Nullable DbSession db,
															int offset, @Nullable String orderBy,
															@Nullable String where, @Nullable String... whereArgs)
	{
		String tableName = PersistentDbObject.getTableName(clazz);
		Cursor cursor = (db == null ? Db.getReadable() : db).query(tableName, where, whereArgs, orderBy);
		T object = null;
		try {
			// An offset past the last row returns null.
			if (cursor.moveToPosition(offset)) {
				PersistentDbObject.CursorDescriptor cd = PersistentDbObject.getCursorDesc(clazz, cursor);
				PersistentMembers.MemberSet mset = PersistentMembers.getPersistentMembers(clazz);
				//noinspection unchecked
				object = (T) mset.createObject();
				object.fromCursor(cursor, cd);
			}
		} finally {
			cursor.close();
		}
		return object;
	}

	/**
	 * No ORDER BY is given, so the first row is whichever the database returns first.
	 */
	public static <T extends PersistentDbObject> T fetchFirst(@NonNull Class<T> clazz, @Nullable String where, @Nullable String... whereArgs)
	{
		return fetchOne(clazz, null, 0, null, where, whereArgs);
	}
}
