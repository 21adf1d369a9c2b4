package tiny.lib.sorm.exceptions;

/**
 * Unchecked failure of a database read or write of the ORM.
 */
public class DbException extends RuntimeException {
	public DbException() {
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
