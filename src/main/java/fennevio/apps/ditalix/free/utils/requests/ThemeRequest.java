package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.z;

import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.utils.JsonMapper;

/**
 * Fetches one theme by id and parses the body into ThemeData.
 */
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
	
	@Override public ThemeData response(final z response) throws Throwable {
		// When response.b() is false, throws before parsing, with a message like "Error: 500,
		// text".
		if (!response.b())
			throw (Throwable)new RuntimeException("Error: " + response.a() + ", " + response.d().e());
		return JsonMapper.INSTANCE.readValue(response.d().d(), ThemeData.class);
	}
	
}
