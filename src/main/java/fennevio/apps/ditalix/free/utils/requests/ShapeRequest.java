package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.Response;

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
	
	@Override public ShapeData response(final Response response) throws Throwable {
		// When response.isSuccessful() is false, no parsing is tried; the message joins response.code() and
		// response.body().string(), for example "Error: 404, text".
		if (!response.isSuccessful())
			throw (Throwable)new RuntimeException("Error: " + response.code() + ", " + response.body().string());
		return JsonMapper.INSTANCE.readValue(response.body().byteStream(), ShapeData.class);
	}
	
}
