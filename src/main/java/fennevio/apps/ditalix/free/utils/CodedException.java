/*
 * Runtime exception that carries an integer code alongside its message.
 */
package fennevio.apps.ditalix.free.utils;

public final class CodedException extends RuntimeException {

    private final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

}
