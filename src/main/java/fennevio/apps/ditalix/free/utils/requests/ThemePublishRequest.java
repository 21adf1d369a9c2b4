package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

/**
 * Hands back the raw response untouched, so the caller must check the outcome itself.
 */
public final class ThemePublishRequest extends VerifiedTokenRequest<z> {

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
	
	@Override public void transformRequest(final x.a_2 request) {
		super.transformRequest(request);
		// The token and id are read when the request is built, so setter changes made before then
		// are sent.
		request.a(new o().a("access_token", getToken()).a("id", id).a());
	}
	
	@Override public z response(final z response) {
		return response;
	}
	
}
