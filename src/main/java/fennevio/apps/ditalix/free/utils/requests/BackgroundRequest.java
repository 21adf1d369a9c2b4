package fennevio.apps.ditalix.free.utils.requests;

import b.e.b.i;

import com.c.a.z;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.utils.JsonMapper;

/**
 * Get information about a background via the API.
 */
public final class BackgroundRequest extends ItemRequest<BackgroundData> {
    /**
     * getId returns this copy, so the id query parameter uses it.
     */
    private String id;

    public BackgroundRequest(String id) {
        super("/backgrounds/get", id);
        i.b(id, "id");
        this.id = id;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final void setId(String id) {
        i.b(id, "<set-?>");
        this.id = id;
    }

    @Override
    public final BackgroundData response(z response) throws Throwable {
        i.b(response, "response");
        // A response that fails this check becomes a RuntimeException carrying both values and the
        // body text.
        if (!response.b()) {
            throw new RuntimeException("Error: " + response.a() + ", " + response.d().e());
        }
        // On success the whole body is read as a single BackgroundData.
        Object value = JsonMapper.INSTANCE.readValue(response.d().d(), BackgroundData.class);
        i.a(value, "JsonProcessor.readValue(…ckgroundData::class.java)");
        return (BackgroundData) value;
    }
}
