/*
 * Carries an HTTP status code and response text, formatting the message as "Error: 400, text"
 * while keeping both parts readable separately.
 */
package fennevio.apps.ditalix.free.utils.requests;

public final class ThemeValidateException extends RuntimeException {
	
	private final int code;
	
	public int getCode() {
		return code;
	}
	
	private final String text;
	
	public String getText() {
		return text;
	}
	
	public ThemeValidateException(final int code, final String text) {
		super("Error: " + code + ", " + text);
		this.code = code;
		this.text = text;
	}
	
}
