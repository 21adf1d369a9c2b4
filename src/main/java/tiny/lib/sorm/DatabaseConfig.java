package tiny.lib.sorm;

import java.util.List;

/**
 * User application database configuration.
 */
public interface DatabaseConfig {
	/**
	 * Determines whether database must be enabled in WAL mode.
	 *
	 * @return true if database must be enabled in WAL mode.
	 */
	boolean isWriteAheadEnabled();

	/**
	 * Checks if a single database instance must be used.
	 *
	 * @return true if a single instance must be used, otherwise not.
	 */
	boolean isSingleInstance();

	/**
	 * Returns a database name.
	 *
	 * @return Returns a name of a database to open
	 */
	String getDatabaseName();

	/**
	 * Returns the {@link tiny.lib.sorm.SchemaManager} classes of the tracked versions.
	 *
	 * @return List of a versions to track
	 */
	List<Class<? extends SchemaManager>> getVersions();

	/**
	 * A list of a objects. Objects are used to create a default database.
	 *
	 * @return List of a objects that exists within a database.
	 */
	List<Class<? extends PersistentDbObject>> getObjects();

	boolean getForceCheckSchema();
}
