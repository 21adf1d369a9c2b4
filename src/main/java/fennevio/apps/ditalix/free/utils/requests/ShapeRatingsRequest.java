/*
 * Builds the request for the user's shape ratings at "/user/ratings/shapes", keeping its own token
 * copy behind the overridden accessors.
 */
package fennevio.apps.ditalix.free.utils.requests;

public final class ShapeRatingsRequest extends GetRatingsRequest {

	private String token;
	
	@Override public String getToken() {
		return token;
	}
	
	@Override public void setToken(final String token) {
		this.token = token;
	}
	
	public ShapeRatingsRequest(final String token) {
		super("/user/ratings/shapes", token);
		this.token = token;
	}
	
}
