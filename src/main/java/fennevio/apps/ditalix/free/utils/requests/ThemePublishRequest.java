/*
 * Publishes a theme by POSTing a form with access_token and id to "themes/publish", and hands back
 * the raw OkHttp Response unchanged for the caller to inspect.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public final class ThemePublishRequest extends VerifiedTokenRequest<Response> {

	private String token;
	
	@Override public String getToken() {
		return token;
	}
	
	@Override public void setToken(final String token) {
		this.token = token;
	}
	
	private String id;
	
	public String getId() {
		return id;
	}
	
	public void setId(final String id) {
		this.id = id;
	}
	
	public ThemePublishRequest(final String token, final String id) {
		super("themes/publish", token);
		this.token = token;
		this.id = id;
	}
	
	/**
	 * The token comes from getToken(), so a value set through setToken after construction is the
	 * one that gets posted.
	 */
	@Override public void transformRequest(final Request.Builder request) {
		super.transformRequest(request);
		request.post(new FormEncodingBuilder().add("access_token", getToken()).add("id", id).build());
	}
	
	@Override public Response response(final Response response) {
		return response;
	}
	
}
