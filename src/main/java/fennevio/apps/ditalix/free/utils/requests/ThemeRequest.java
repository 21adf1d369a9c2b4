/*
 * Fetches one theme by id from "/themes/get" and turns a successful body into ThemeData through
 * the shared JsonMapper; a failed status becomes an exception instead.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.utils.JsonMapper;

public final class ThemeRequest extends ItemRequest<ThemeData> {

	private String id;
	
	@Override public String getId() {
		return id;
	}
	
	@Override public void setId(final String id) {
		this.id = id;
	}
	
	public ThemeRequest(final String id) {
		super("/themes/get", id);
		this.id = id;
	}
	
	@Override public ThemeData response(final Response response) throws Throwable {
		// When response.isSuccessful() is false, throws before parsing, with a message like "Error: 500,
		// text".
		if (!response.isSuccessful())
			throw (Throwable)new RuntimeException("Error: " + response.code() + ", " + response.body().string());
		// Parsing streams the body directly, so the body is read once either way: by string() on
		// failure or here on success.
		return JsonMapper.INSTANCE.readValue(response.body().byteStream(), ThemeData.class);
	}
	
}
