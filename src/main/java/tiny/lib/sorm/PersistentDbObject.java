/*
 * Maps an object's persistent fields to a table row and back. fromCursor reads columns into fields
 * through a cached CursorDescriptor, and toContentValues turns fields into ContentValues. insert,
 * update, get and delete run these against a DbSession, by default the singleton Db sessions and
 * the table named by the class's Table annotation. Array fields are stored as text with '|' before
 * every element and after the last, and are parsed back with the element type's valueOf method.
 * Successful changes notify listeners registered per concrete class unless notification is
 * disabled globally.
 */
package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import tiny.lib.misc.events.TextUtil;
import tiny.lib.sorm.a.Column;
import tiny.lib.sorm.a.Table;
import tiny.lib.sorm.exceptions.DbException;
import tiny.lib.sorm.observer.ObserverRegistry;
import tiny.lib.sorm.observer.ObserverSet;
import tiny.lib.sorm.observer.PersistentDbObjectListener;

/**
 * Base class for objects that may be serialized to db
 * <p/>
 * Each descendant of {@link PersistentDbObject} stores its Java field _id
 * into database column "_id"
 * <p/>
 * Supported types for fields:
 * int, long, short, byte, boolean, float, double and String
 * Arrays, stored as '|'-separated strings
 */
public class PersistentDbObject extends PersistentMembers {
	public static final String ID = "_id";
	/**
	 * isNew treats any id at or below this as not yet stored, which covers both the initial -1 and
	 * 0.
	 */
	public static final int ID_NONE = 0;
	/**
	 * Starts at -1 so update() inserts an object that was never saved; insert replaces it with the
	 * row id.
	 */
	@Column(primaryKey = true)
	public int _id = -1;
	/**
	 * The map is synchronized itself, and register, unregister and unregisterAll also take the
	 * class lock while creating or changing entries.
	 */
	private static Map<Class<?>, ObserverRegistry<PersistentDbObjectListener>> OBSERVERS
			= Collections.synchronizedMap(new HashMap<Class<?>, ObserverRegistry<PersistentDbObjectListener>>());
	/**
	 * Keyed weakly by cursor, so a descriptor goes once its cursor is no longer referenced; a
	 * cursor stays bound to the layout of the first class that asked for it.
	 */
	private static WeakHashMap<Cursor, CursorDescriptor> cursorsMap = new WeakHashMap<Cursor, CursorDescriptor>();
	/**
	 * Read and written only inside the synchronized getTableName.
	 */
	private static HashMap<Class<?>, String> tableNames = new HashMap<Class<?>, String>();
	/**
	 * Static, so enableNotify(false) silences notifications for every class at once.
	 */
	private static boolean mNotifyDisabled;
	/**
	 * Per-instance callbacks that hand this object to each listener: one each for update, delete
	 * and insert.
	 */
	private ObserverRegistry.ObserverCallback<PersistentDbObjectListener> UPDATE_NOTIFIER =
			new ObserverRegistry.ObserverCallback<PersistentDbObjectListener>() {
				@Override
				public void onObserver(PersistentDbObjectListener type) {
					type.onUpdate(PersistentDbObject.this);
				}
			};
	private ObserverRegistry.ObserverCallback<PersistentDbObjectListener> DELETE_NOTIFIER =
			new ObserverRegistry.ObserverCallback<PersistentDbObjectListener>() {
				@Override
				public void onObserver(PersistentDbObjectListener type) {
					type.onDelete(PersistentDbObject.this);
				}
			};
	private ObserverRegistry.ObserverCallback<PersistentDbObjectListener> INSERT_NOTIFIER =
			new ObserverRegistry.ObserverCallback<PersistentDbObjectListener>() {
				@Override
				public void onObserver(PersistentDbObjectListener type) {
					type.onInsert(PersistentDbObject.this);
				}
			};

	public PersistentDbObject() {
	}

	public PersistentDbObject(Cursor cursor) {
		fromCursor(cursor);
	}

	@SuppressWarnings("unused")
	public synchronized static void registerObserver(Class<? extends PersistentDbObject> mClass, PersistentDbObjectListener observer) {
		ObserverRegistry<PersistentDbObjectListener> list = OBSERVERS.get(mClass);
		if (list == null) {
			// The first listener for a class creates its ObserverSet, and later listeners reuse
			// it.
			list = new ObserverSet<PersistentDbObjectListener>();
			OBSERVERS.put(mClass, list);
		}
		list.addObserver(observer);
	}

	@SuppressWarnings("unused")
	public synchronized static void unregisterObserver(Class<? extends PersistentDbObject> aClass, PersistentDbObjectListener observer) {
		ObserverRegistry<PersistentDbObjectListener> list = OBSERVERS.get(aClass);
		if (list != null) {
			list.removeObserver(observer);
		}
	}

	@SuppressWarnings("unused")
	public synchronized static void unregisterAll(Class<? extends PersistentDbObject> mClass) {
		ObserverRegistry<PersistentDbObjectListener> list = OBSERVERS.get(mClass);
		if (list != null) {
			list.clearObservers();
		}
	}

	public static void enableNotify(boolean flag) {
		mNotifyDisabled = !flag;
	}

	/**
	 * Caches the column-to-field mapping per cursor, so loadCollection and repeated fromCursor
	 * calls resolve column names only once.
	 */
	protected synchronized static CursorDescriptor getCursorDesc(Class<?> c, Cursor cursor) {
		CursorDescriptor d = cursorsMap.get(cursor);
		if (d == null) {
			d = new CursorDescriptor(getPersistentMembers(c), cursor);
			cursorsMap.put(cursor, d);
		}
		return d;
	}

	/**
	 * Resolves the Table annotation once per class; a missing annotation or an empty name throws
	 * RuntimeException, and nothing is cached.
	 */
	public synchronized static String getTableName(Class<?> c) {
		String name = tableNames.get(c);
		if (name == null) {
			Table tableName = c.getAnnotation(Table.class);
			if (tableName != null) {
				name = tableName.name();
			}
			if (TextUtil.isEmpty(name)) {
				throw new RuntimeException(c.getName() + " does not define TableName annotation");
			}
			tableNames.put(c, name);
		}
		return name;
	}

	/**
	 * Reads forward from the cursor's current position with moveToNext, so a fresh cursor yields
	 * every row; the list is presized to the full row count, and the cursor is not closed here.
	 */
	public static <T extends PersistentDbObject> ArrayList<T> loadCollection(Class<T> c, Cursor cursor) {
		MemberSet memberSet = getPersistentMembers(c);
		ArrayList<T> collection = new ArrayList<T>(cursor.getCount());
		CursorDescriptor desc = getCursorDesc(c, cursor);
		while (cursor.moveToNext()) {
			@SuppressWarnings("unchecked")
			T item = (T) memberSet.createObject();
			item.fromCursor(cursor, desc);
			collection.add(item);
		}
		return collection;
	}

	/**
	 * Only listeners registered for the exact runtime class are told, not those registered for a
	 * superclass.
	 */
	public void notifyUpdate() {
		if (mNotifyDisabled) return;
		ObserverRegistry<PersistentDbObjectListener> list = OBSERVERS.get(getClass());
		if (list != null) {
			list.forEachObserver(UPDATE_NOTIFIER);
		}
	}

	public void notifyInsert() {
		if (mNotifyDisabled) return;
		ObserverRegistry<PersistentDbObjectListener> list = OBSERVERS.get(getClass());
		if (list != null) {
			list.forEachObserver(INSERT_NOTIFIER);
		}
	}

	public void notifyDelete() {
		if (mNotifyDisabled) return;
		ObserverRegistry<PersistentDbObjectListener> list = OBSERVERS.get(getClass());
		if (list != null) {
			list.forEachObserver(DELETE_NOTIFIER);
		}
	}

	protected CursorDescriptor getCursorDesc(Cursor cursor) {
		return getCursorDesc(getClass(), cursor);
	}

	public PersistentMembers fromCursor(Cursor cursor) {
		CursorDescriptor d = getCursorDesc(cursor);
		return fromCursor(cursor, d);
	}

	/**
	 * The id is copied only when both objects share the same runtime class; otherwise nothing
	 * changes.
	 */
	protected void assign(PersistentDbObject item) {
		if (getClass().equals(item.getClass())) {
			this._id = item._id;
		}
	}

	/**
	 * Walks every cursor column: columns without a field are null in the descriptor and skipped,
	 * and SQL NULL sets the field to null.
	 */
	protected PersistentMembers fromCursor(Cursor cursor, CursorDescriptor cursorDescriptor) {
		int i = 0;
		int count = cursorDescriptor.columns.length;
		try {
			for (; i < count; i++) {
				ColumnInfo column = cursorDescriptor.columns[i];
				if (column != null) {
					String serial = cursor.getString(i);
					Object value = serial;
					if (value == null) {
						column.set(this, null);
						continue;
					}
					final TypeInfo type = column.typeInfo;
					// Text such as "|1|2|3|" is scanned twice: first it counts the '|' marks after
					// the leading one (3 here) to size the array, then it parses each slice
					// between marks. The text "|" gives an empty array.
					if (type.isArray) {
						final int endIndex = serial.length();
						int count2 = 0;
						int pos = 1; // skip '|'
						while (pos < endIndex) {
							int indexOf = serial.indexOf('|', pos);
							if (indexOf < 0) {
								break;
							}
							++count2;
							pos = indexOf + 1;
						}
						value = Array.newInstance(column.componentType, count2);
						Method m = column.elementInfo.valueOfMethod;
						m.setAccessible(true);
						int index = 0;

						pos = 1; // skip '|'
						while (pos < endIndex) {
							int indexOf = serial.indexOf('|', pos);
							if (indexOf < 0) {
								break;
							}
							String s = serial.substring(pos, indexOf);
							pos = indexOf + 1;
							Array.set(value, index++, m.invoke(null, s));
						}
						column.set(this, value);
						continue;
					} else if (type.isInt) {
						value = cursor.getInt(i);
					} else if (type.isBoolean) {
						// Booleans are stored as integers, and any non-zero value reads as true.
						value = cursor.getInt(i) != 0;
					} else if (type.isDouble) {
						value = cursor.getDouble(i);
					} else if (type.isFloat) {
						value = cursor.getFloat(i);
					} else if (type.isString) {
						// same as default
					} else if (type.isLong) {
						value = cursor.getLong(i);
					} else if (type.isByte) {
						// Read as a short and narrowed to byte, so a stored 200 becomes -56.
						value = (byte) cursor.getShort(i);
					} else if (type.isShort) {
						value = cursor.getShort(i);
					} else {
						throw new RuntimeException("Unsupported type " + column.typeName + " of field " + getClass().getName() + "." + column.name);
					}
					column.set(this, value);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("DeSerialization of " + getClass().getName() + " failed", e);
		}
		// Runs only after every mapped column is set, so the hook sees a fully loaded object.
		afterRestore();
		return this;
	}

	/**
	 * The _id column and ignored columns are left out so the key is never written from here; null
	 * field values become explicit NULLs.
	 */
	public ContentValues toContentValues() {
		beforeStore();
		ContentValues cv = new ContentValues();
		final MemberSet persistentMembers = getPersistentMembers();
		try {
			for (ColumnInfo column : persistentMembers.simpleFields) {
				if (ID.equals(column.name) || column.ignored) {
					continue;
				}
				Object value = column.get(this);
				String key = column.name;
				if (value == null) {
					cv.putNull(key);
					continue;
				}
				final TypeInfo type = column.typeInfo;
				if (type.isInt) {
					cv.put(key, (Integer) value);
				} else if (type.isBoolean) {
					cv.put(key, (Boolean) value);
				} else if (type.isDouble) {
					cv.put(key, (Double) value);
				} else if (type.isFloat) {
					cv.put(key, (Float) value);
				} else if (type.isString) {
					cv.put(key, (String) value);
				} else if (type.isLong) {
					cv.put(key, (Long) value);
				} else if (type.isByte) {
					cv.put(key, (Byte) value);
				} else if (type.isShort) {
					cv.put(key, (Short) value);
				} else {
					throw new RuntimeException("Unsupported type " + column.typeName + " of field " + getClass().getName() + "." + column.name);
				}
			}
			MemberSet memberSet = persistentMembers;
			// Writes '|' before each element plus one at the end: {1,2,3} becomes "|1|2|3|", a
			// null element leaves an empty slot, and an empty array becomes "|".
			for (ColumnInfo columnConvertible : memberSet.arrayFields) {
				Object value = columnConvertible.get(this);
				String key = columnConvertible.name;
				if (value == null) {
					cv.putNull(key);
					continue;
				}
				if (columnConvertible.elementInfo.valueOfMethod == null) {
					throw new RuntimeException("Serializing of " + columnConvertible.elementTypeName + "[] does not supported");
				}
				StringBuilder sb = new StringBuilder();
				int len = Array.getLength(value);
				for (int i = 0; i < len; i++) {
					Object now = Array.get(value, i);
					sb.append('|');
					if (now != null) {
						sb.append(now.toString());
					}
				}
				sb.append('|');
				cv.put(key, sb.toString());
			}
			// Checked after both loops, so any object or object-array field makes the whole
			// conversion throw.
			if (memberSet.objectFields.length > 0 || memberSet.objectArrayFields.length > 0) {
				throw new RuntimeException("Serializing fields of type PersistentObject does not supported");
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Serializing problems", e);
		}
		return cv;
	}

	public int update() {
		return update(Db.getWritable(), getTableName(getClass()));
	}

	public int update(DbSession db) {
		return update(db, getTableName(getClass()));
	}

	/**
	 * A negative id means insert instead of update, which fires notifyInsert rather than
	 * notifyUpdate; either way the current id is returned, and any failure, including one in the
	 * hooks, becomes DbException.
	 */
	public int update(DbSession db, String tableName) {
		try {
			beforeUpdate();
			if (this._id < 0) {
				insert(db, tableName);
				afterUpdate();
			} else {
				db.database.update(tableName, toContentValues(), ID + " = ?", new String[]{Integer.toString(this._id)});
				afterUpdate();
				notifyUpdate();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return _id;
	}

	public boolean get() {
		return get(Db.getReadable(), getTableName(getClass()), null, null);
	}

	public boolean get(int id) {
		return get(Db.getReadable(), getTableName(getClass()), ID + "=?", new String[]{Integer.toString(id)});
	}

	public boolean get(@NonNull DbSession db, int id) {
		return get(db, getTableName(getClass()), ID + "=?", new String[]{Integer.toString(id)});
	}

	public boolean get(@NonNull String where, @Nullable String... whereArgs) {
		return get(Db.getReadable(), getTableName(getClass()), where, whereArgs);
	}

	public boolean get(@NonNull DbSession db, @Nullable String where, @Nullable String[] args) {
		return get(db, getTableName(getClass()), where, args);
	}

	/**
	 * Without a where clause it looks the row up by _id only when _id is positive, and returns
	 * false without a query otherwise. Only the first matching row is loaded, and the fields stay
	 * unchanged when nothing matches.
	 */
	public boolean get(@NonNull DbSession db, @NonNull String tableName, @Nullable String where, @Nullable String[] args) {
		if (_id > 0 || where != null) {
			try {
				if (where == null) {
					where = ID + " = ?";
					args = new String[]{Integer.toString(_id)};
				}
				Cursor cursor = db.query(tableName, where, args, null);
				try {
					boolean gotItem = cursor.moveToFirst();
					if (gotItem) {
						fromCursor(cursor);
					}
					return gotItem;
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
		return false;
	}

	public boolean delete() {
		return delete(Db.getWritable(), getTableName(getClass()));
	}

	public boolean delete(DbSession db) {
		return delete(db, getTableName(getClass()));
	}

	/**
	 * Listeners are notified only when at least one row with this id was removed; _id itself is
	 * left as is.
	 */
	public boolean delete(DbSession db, String tableName) {
		try {
			boolean deleted = db.database.delete(tableName, ID + " = ?", new String[]{Integer.toString(_id)}) > 0;
			if (deleted) {
				notifyDelete();
			}
			return deleted;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public int insert() {
		return insert(Db.getWritable(), getTableName(getClass()));
	}

	public int insert(DbSession db) {
		return insert(db, getTableName(getClass()));
	}

	/**
	 * SQLiteDatabase.insert returns the new row id or -1; a -1 is stored in _id and then throws
	 * DbException after the try, so listeners hear only of successful inserts.
	 */
	public int insert(DbSession db, String tableName) {
		try {
			this._id = (int) db.database.insert(tableName, null, toContentValues());
			if (this._id >= 0) {
				notifyInsert();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		if (this._id < 0) {
			throw new DbException();
		}
		return this._id;
	}

	protected void beforeUpdate() {
	}

	protected void afterUpdate() {
	}

	public boolean isNew() {
		return _id <= ID_NONE;
	}

	/**
	 * Restores copy's own _id after super.copyTo, so copying field values never changes which row
	 * copy refers to.
	 */
	public void copyTo(@NonNull PersistentDbObject copy) {
		int _id = copy._id;
		super.copyTo(copy);
		copy._id = _id;
	}

	/**
	 * Maps each cursor column index to the field it fills, or to null when no persistent field has
	 * that name.
	 */
	protected final static class CursorDescriptor {
		ColumnInfo[] columns;

		public CursorDescriptor(MemberSet memberSet, Cursor cursor) {
			int colCount = cursor.getColumnCount();
			columns = new ColumnInfo[colCount];
			for (int i = 0; i < colCount; i++) {
				columns[i] = null;
			}
			bindColumns(memberSet.simpleFields, cursor);
			bindColumns(memberSet.arrayFields, cursor);
			// Object and object-array fields are refused when the descriptor is built, before any
			// row is read.
			if (memberSet.objectFields.length > 0 || memberSet.objectArrayFields.length > 0) {
				throw new RuntimeException("DeSerializing fields of type PersistentObject does not supported");
			}
		}

		private void bindColumns(ColumnInfo[] src, Cursor c) {
			for (ColumnInfo col : src) {
				int id = c.getColumnIndex(col.name);
				if (id >= 0) {
					columns[id] = col;
					// An array column whose element type has no valueOf method fails while binding
					// rather than partway through a row.
					if (col.typeInfo.isArray && col.elementInfo.valueOfMethod == null) {
						throw new RuntimeException("DeSerializing of " + col.elementTypeName + "[] does not supported");
					}
				}
			}
		}
	}
}
