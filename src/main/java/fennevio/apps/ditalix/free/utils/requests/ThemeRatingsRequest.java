/*
 * Builds the request for the user's theme ratings at "/user/ratings/themes", keeping its own token
 * copy behind the overridden accessors.
 */
package fennevio.apps.ditalix.free.utils.requests;

public final class ThemeRatingsRequest extends GetRatingsRequest {

	private String token;
	
	@Override public String getToken() {
		return token;
	}
	
	@Override public void setToken(final String token) {
		this.token = token;
	}
	
	public ThemeRatingsRequest(final String token) {
		super("/user/ratings/themes", token);
		this.token = token;
	}
	
}
