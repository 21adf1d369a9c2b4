/*
 * Uploads a theme with its thumbnail to "themes/upload" as one multipart form POST and parses the
 * server's reply as an UploadResponse. The ThemeData is serialized to JSON when the request is
 * built, not at construction, so changes made through setTheme before then are included.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.UploadResponse;
import fennevio.apps.ditalix.free.utils.JsonMapper;
import fennevio.apps.ditalix.free.utils.ResourceLoader;

import java.io.File;
import java.io.IOException;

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
	
	@Override public void transformRequest(final Request.Builder request) {
		super.transformRequest(request);
		String data;
		// Serialization errors are wrapped in RuntimeException because transformRequest declares
		// no checked exceptions.
		try {
			data = JsonMapper.INSTANCE.writeValueAsString(theme);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Three parts go out in this order: data holding the JSON text, thumbnail with the file
		// contents under the file name thumbnail.png, and access_token as plain text, each with
		// its media type taken from ResourceLoader.
		request.post(new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addPart(Headers.of("Content-Disposition", "form-data; name=\"data\""), RequestBody.create((MediaType)ResourceLoader.jsonMediaType.getValue(), data))
				.addFormDataPart("thumbnail", "thumbnail.png", RequestBody.create((MediaType)ResourceLoader.thumbnailMediaType.getValue(), thumbnail))
				.addPart(Headers.of("Content-Disposition", "form-data; name=\"access_token\""), RequestBody.create((MediaType)ResourceLoader.textMediaType.getValue(), getToken()))
				.build()
				);
	}
	
	@Override public UploadResponse response(final Response response) throws Throwable {
		// A failed status throws ThemeValidateException with the code and body text, which lets
		// callers tell upload validation failures apart from other errors.
		if (!response.isSuccessful())
			throw (Throwable)new ThemeValidateException(response.code(), response.body().string());
		return JsonMapper.INSTANCE.readValue(response.body().byteStream(), UploadResponse.class);
	}
	
}
