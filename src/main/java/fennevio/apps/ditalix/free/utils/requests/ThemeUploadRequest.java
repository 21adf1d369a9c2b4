package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.q;
import com.c.a.t;
import com.c.a.u;
import com.c.a.x;
import com.c.a.y;
import com.c.a.z;

import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.UploadResponse;
import fennevio.apps.ditalix.free.utils.JsonMapper;
import fennevio.apps.ditalix.free.utils.ResourceLoader;

import java.io.File;

/**
 * Uploads a theme as three form parts and parses the reply into UploadResponse.
 */
public final class ThemeUploadRequest extends VerifiedTokenRequest<UploadResponse> {

	private String token;
	
	@Override public String getToken() {
		return token;
	}
	
	@Override public void setToken(final String token) {
		this.token = token;
	}
	
	private ThemeData theme;
	
	public ThemeData getTheme() {
		return theme;
	}
	
	public void setTheme(final ThemeData theme) {
		this.theme = theme;
	}
	
	private File thumbnail;
	
	public File getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(final File thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public ThemeUploadRequest(final String token, final ThemeData theme, final File thumbnail) {
		super("themes/upload", token);
		this.token = token;
		this.theme = theme;
		this.thumbnail = thumbnail;
	}
	
	@Override public void transformRequest(final x.a_2 request) {
		super.transformRequest(request);
		// The parts are sent in this order: the theme serialized as JSON under "data", the
		// thumbnail file as "thumbnail.png", then the access token. Theme and thumbnail must be
		// set by this point.
		request.a(new u()
				.a(u.e)
				.a(q.a("Content-Disposition", "form-data; name=\"data\""), y.a((t)ResourceLoader.jsonMediaType.a(), JsonMapper.INSTANCE.writeValueAsString(theme)))
				.a("thumbnail", "thumbnail.png", y.a((t)ResourceLoader.thumbnailMediaType.a(), thumbnail))
				.a(q.a("Content-Disposition", "form-data; name=\"access_token\""), y.a((t)ResourceLoader.textMediaType.a(), getToken()))
				.a()
				);
	}
	
	@Override public UploadResponse response(final z response) throws Throwable {
		// Throws ThemeValidateException instead of RuntimeException, so callers can read the code
		// and text separately.
		if (!response.b())
			throw (Throwable)new ThemeValidateException(response.a(), response.d().e());
		return JsonMapper.INSTANCE.readValue(response.d().d(), UploadResponse.class);
	}
	
}
