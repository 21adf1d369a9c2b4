package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.z;

import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.utils.JsonMapper;

/**
 * Fetches one shape by id; the id is stored both here and in the base class.
 */
public final class ShapeRequest extends ItemRequest<ShapeData> {
	
	private String id;
	
	@Override public String getId() {
		return id;
	}
	
	@Override public void setId(final String id) {
		this.id = id;
	}
	
	public ShapeRequest(final String id) {
		super("/shapes/get", id);
		this.id = id;
	}
	
	@Override public ShapeData response(final z response) throws Throwable {
		// When response.b() is false, no parsing is tried; the message joins response.a() and
		// response.d().e(), for example "Error: 404, text".
		if (!response.b())
			throw (Throwable)new RuntimeException("Error: " + response.a() + ", " + response.d().e());
		return JsonMapper.INSTANCE.readValue(response.d().d(), ShapeData.class);
	}
	
}
