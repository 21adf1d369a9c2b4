package tiny.lib.sorm;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import tiny.lib.sorm.a.Index;

/**
 * Base for a schema version: creates tables and indexes from the configured object classes and
 * gives subclasses hooks to run after creation or upgrade.
 */
@SuppressWarnings({"UnusedDeclaration", "JavadocReference"})
public abstract class SchemaManager {
	/**
	 * A shortcut to create a table.
	 *
	 * @param tableName Table name
	 * @param fields    A table layout (field1 type, ...)
	 * @return SQL CREATE TABLE statement
	 */
	@Deprecated
	protected final String getCreateTableQuery(String tableName, String fields)
	{
		// Every table made this way gets an autoincrement _id primary key ahead of the given
		// fields.
		return "create table " + tableName + "(_id integer primary key autoincrement, " + fields + ");";
	}

	/**
	 * Makes an 'create index' sql statement.
	 *
	 * @param indexName Index name
	 * @param tableName Name of the indexed table
	 * @param columns   Column names
	 * @return Create index statement for a database
	 */
	@Deprecated
	protected final String getCreateIndexQuery(String indexName, String tableName, String columns)
	{
		return "create index " + indexName + " on " + tableName + " (" + columns + ");";
	}

	/**
	 * Delete table sql statement.
	 *
	 * @param tableName Name of a table to delete
	 * @return A statement.
	 */
	@Deprecated
	protected final String getDeleteTableQuery(String tableName)
	{
		return "drop table if exists " + tableName + ";";
	}

	/**
	 * Delete index statement.
	 *
	 * @param indexName Index name to delete
	 * @return Drop index staement for a database
	 */
	@Deprecated
	protected final String getDeleteIndexQuery(String indexName)
	{
		return "drop index if exists " + indexName + ";";
	}

	// Builds CREATE TABLE from the class's persistent columns, then creates each declared index;
	// the table must exist before its indexes.
	private void createTable(DbSession db, SchemaBuilder schemaBuilder, Class<? extends PersistentDbObject> objectClass)
	{
		StringBuilder buf;
		PersistentMembers.MemberSet mset = PersistentMembers.getPersistentMembers(objectClass);
		buf = new StringBuilder();
		buf.append("CREATE TABLE '");
		buf.append(PersistentDbObject.getTableName(objectClass));
		buf.append("' (");
		boolean first = true;
		for (PersistentMembers.ColumnInfo ci : mset.allFields()) {
			// Ignored columns are left out; "first" is only cleared after a column is written, so
			// no leading comma appears even if the first column is ignored.
			if(ci.ignored) continue;
			if (!first) buf.append(", ");
			SchemaBuilder.appendColumnDef(buf, ci);
			first = false;
		}
		db.execSql(buf.append(")").toString());
		Index[] indexes = SchemaBuilder.getIndexes(objectClass);
		for (Index i : indexes) {
			buf = SchemaBuilder.createIndexSql(objectClass, i);
			db.execSql(buf.toString());
		}
	}

	/**
	 * Creates the tables and indexes of all configured objects, then calls {@link #onInsertData}.
	 *
	 * @param db     The database
	 * @param config Database configuration
	 */
	public final void onCreate(DbSession db, DatabaseConfig config)
	{
		SchemaBuilder schemaBuilder = new SchemaBuilder(db.database);
		for (Class<? extends PersistentDbObject> oc : config.getObjects()) {
			createTable(db, schemaBuilder, oc);
		}
		// Runs only after every configured table exists, so seed data may go into any of them.
		onInsertData(db, config);
	}

	/**
	 * Runs the {@link #onAfterUpgrade} hook.
	 *
	 * @param db     The database
	 * @param config Database configuration
	 */
	public final void onUpgradeFromPrev(DbSession db, DatabaseConfig config)
	{
		onAfterUpgrade(db, config);
	}

	/**
	 * Creates the tables, columns and indexes of the configured objects that are missing in the database.
	 *
	 * @param db     The database
	 * @param config Database configuration
	 */
	public final void onUpgradeToActual(DbSession db, DatabaseConfig config)
	{
		SchemaBuilder schemaBuilder = new SchemaBuilder(db.database);
		for (Class<? extends PersistentDbObject> oc : config.getObjects()) {
			String tableName = PersistentDbObject.getTableName(oc);
			// The table name is put into the query text; any returned row means the table exists.
			Cursor tt = schemaBuilder.database
					.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "'", null);
			boolean tableExists = tt.moveToFirst();
			tt.close();
			if (!tableExists) {
				createTable(db, schemaBuilder, oc);
			} else {
				String[] columns = schemaBuilder.getColumnNames(tableName);
				List<String> columnsAsList = Arrays.asList(columns);
				PersistentMembers.MemberSet mset = PersistentMembers.getPersistentMembers(oc);
				// Only columns missing from the table are added; existing columns are never
				// altered or dropped, and extra table columns are kept.
				for (PersistentMembers.ColumnInfo ci : mset.allFields()) {
					if (!ci.ignored && !columnsAsList.contains(ci.name)) {
						StringBuilder buf = new StringBuilder();
						buf.append("ALTER TABLE '");
						buf.append(PersistentDbObject.getTableName(oc));
						buf.append("' ADD COLUMN ");
						SchemaBuilder.appendColumnDef(buf, ci);
						db.execSql(buf.toString());
					}
				}

				Index[] indexes = SchemaBuilder.getIndexes(oc);
				// Indexes are matched by name only; an existing index with that name is kept as it
				// is.
				for (Index i : indexes) {
					String iName = i.name();
					//CHECKSTYLE:OFF
					tt = schemaBuilder.database.rawQuery("SELECT name FROM sqlite_master WHERE type='index' AND name='" + iName + "'", null);
					//CHECKSTYLE:ON
					boolean indexExists = tt.moveToFirst();
					tt.close();
					if (!indexExists) {
						StringBuilder buf = SchemaBuilder.createIndexSql(oc, i);
						db.execSql(buf.toString());
					}
				}
			}
		}
	}

	/**
	 * Hook called from {@link #onUpgradeFromPrev}.
	 *
	 * @param db     The database
	 * @param config Database configuration
	 */
	protected void onAfterUpgrade(DbSession db, DatabaseConfig config)
	{
	}

	/**
	 * Hook called from {@link #onCreate} after the tables were created.
	 *
	 * @param db     The database
	 * @param config Database configuration
	 */
	public void onInsertData(DbSession db, DatabaseConfig config)
	{
	}

}
