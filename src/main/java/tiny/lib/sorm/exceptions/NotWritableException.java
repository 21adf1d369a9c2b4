package tiny.lib.sorm.exceptions;

/**
 * Unchecked failure of a (de)serialization step of the ORM, or a database that can't be written.
 */
public class NotWritableException extends RuntimeException {
	public NotWritableException(String message) {
		super(message);
	}

	public NotWritableException(String message, Throwable cause) {
		super(message, cause);
	}
}
