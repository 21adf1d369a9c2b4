/*
 * Builds SQLite schema text for persistent classes. Column definitions come from a field's Java
 * type and its Column annotation, and CREATE INDEX statements come from the Index entries in a
 * class's Indexes annotation. It also reads the column names of an existing table. appendColumnDef
 * and createIndexSql are static and return StringBuilders for the caller to extend or run; the
 * only state is the database used by getColumnNames.
 */
package tiny.lib.sorm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tiny.lib.misc.events.TextUtil;
import tiny.lib.sorm.PersistentMembers.ColumnInfo;
import tiny.lib.sorm.PersistentMembers.TypeInfo;
import tiny.lib.sorm.a.Column;
import tiny.lib.sorm.a.Index;
import tiny.lib.sorm.a.IndexColumn;
import tiny.lib.sorm.a.Indexes;

public final class SchemaBuilder {

	final SQLiteDatabase database;

	public SchemaBuilder(SQLiteDatabase database) {
		this.database = database;
	}

	public final String[] getColumnNames(String tableName) {
		String[] names = null;
		
		try {
			// WHERE 0=1 matches no rows, so only the result's column metadata is read. On any
			// failure the error is printed and null is returned.
			Cursor c = database.rawQuery("SELECT * FROM '" + tableName + "' WHERE 0=1", null);

			names = c.getColumnNames();
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return names;
	}

	public static Index[] getIndexes(Class<? extends PersistentDbObject> type) {
		Indexes annotation = type.getAnnotation(Indexes.class);

		// A missing annotation or a null array yields an empty array, so callers can loop without
		// a null check.
		return annotation == null || annotation.indexes() == null ? new Index[0] : annotation.indexes();
	}

	public static StringBuilder appendColumnDef(StringBuilder sql, ColumnInfo column) {
		sql.append("'");
		sql.append(column.name);
		sql.append("' ");

		String typeName = null;
		TypeInfo tinfo = new TypeInfo(column.type);

		// Booleans are stored as INTEGER, and arrays of integral elements as TEXT. Any other type
		// throws before anything more is appended.
		if (tinfo.isIntegral() || tinfo.isBoolean) {
			typeName = "INTEGER";
		} else if (tinfo.isFloating()) {
			typeName = "REAL";
		} else if (tinfo.isString) {
			typeName = "TEXT";
		} else if (tinfo.isArray && new TypeInfo(column.type.getComponentType()).isIntegral()) {
			typeName = "TEXT";
		} else {
			throw new RuntimeException("Unsupported sqlite data type: " + column.type.getName());
		}

		sql.append(typeName);

		Column annotation = column.field.getAnnotation(Column.class);

		if (annotation != null) {
			if (annotation.primaryKey()) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}

			if (!annotation.notNull()) {
				sql.append(" NOT NULL");
			}

			if (!TextUtil.isEmpty(annotation.defaultValue())) {
				sql.append(" DEFAULT ").append(annotation.defaultValue());
			}
		}

		return sql;
	}

	public static StringBuilder createIndexSql(Class<? extends PersistentDbObject> type, Index index) {
		StringBuilder sql = new StringBuilder().append("CREATE ");

		if (index.unique()) {
			sql.append("UNIQUE ");
		}

		sql.append("INDEX '").append(index.name()).append("' ON '").append(PersistentDbObject.getTableName(type)).append("' (");

		boolean first = true;
		// Columns are joined with commas. For example, column a followed by column b marked
		// descending gives ('a', 'b' DESC).
		for (IndexColumn c : index.columns()) {
			if (!first) {
				sql.append(", ");
			}

			sql.append("'").append(c.name()).append("'");

			if (!TextUtil.isEmpty(c.collate())) {
                sql.append(" COLLATE ").append(c.collate());
            }

			if (c.descending()) {
                sql.append(" DESC");
            }

			first = false;
		}

		return sql.append(")");
	}

}
