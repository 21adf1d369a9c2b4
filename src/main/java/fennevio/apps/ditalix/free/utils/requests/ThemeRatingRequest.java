/*
 * Sends a rating for one theme to "/themes/rate"; token, id and rating are passed to the
 * superclass and also kept in this class's own fields.
 */
package fennevio.apps.ditalix.free.utils.requests;

public final class ThemeRatingRequest extends RatingRequest {

	private String token;
	
	@Override public String getToken() {
		return token;
	}
	
	@Override public void setToken(final String token) {
		this.token = token;
	}
	
	private String id;
	
	@Override public String getId() {
		return id;
	}
	
	@Override public void setId(final String id) {
		this.id = id;
	}
	
	private int rating;
	
	@Override public int getRating() {
		return rating;
	}
	
	/**
	 * Changes only this class's copy, the one getRating returns.
	 */
	@Override public void setRating(final int rating) {
		this.rating = rating;
	}
	
	public ThemeRatingRequest(final String token, final String id, final int rating) {
		super("/themes/rate", token, id, rating);
		this.token = token;
		this.id = id;
		this.rating = rating;
	}
	
}
