/*
 * Fetches one background by id with a GET to "/backgrounds/get". ItemRequest puts the id into the
 * query string, and response parses the reply into BackgroundData.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.utils.JsonMapper;

/**
 * Get information about a background via the API.
 */
public final class BackgroundRequest extends ItemRequest<BackgroundData> {
    private String id;

    public BackgroundRequest(String id) {
        super("/backgrounds/get", id);
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @Override
    public final BackgroundData response(Response response) throws Throwable {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // Any status outside 200–299 throws with the code and the body text, so callers never get
        // a BackgroundData built from an error body.
        if (!response.isSuccessful()) {
            throw new RuntimeException("Error: " + response.code() + ", " + response.body().string());
        }
        // Parses straight from the body stream, with no intermediate string.
        Object value = JsonMapper.INSTANCE.readValue(response.body().byteStream(), BackgroundData.class);
        Intrinsics.checkExpressionValueIsNotNull(value, "JsonProcessor.readValue(…ckgroundData::class.java)");
        return (BackgroundData) value;
    }
}
