/*
 * Sends a rating by posting access_token, id and rating as form fields, each read through its
 * getter so subclass overrides take effect. A 2xx reply is returned as the raw Response; any other
 * status throws.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Base class for requests to the Ditalix API rating an item.
 */
public abstract class RatingRequest extends VerifiedTokenRequest<Response> {
    private String id;
    private int rating;

    public String getId() {
        return this.id;
    }

    public int getRating() {
        return this.rating;
    }

    public void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public RatingRequest(String path, String token, String id, int rating) {
        super(path, token);
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
        this.rating = rating;
    }

    @Override
    public Response response(Response response) throws Throwable {
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.isSuccessful()) {
            // The body is not read on success, so it is still available to the caller, who then
            // holds the open response.
            return response;
        }
        // Reading the body for the message consumes it. The exception carries the status code and
        // that text.
        throw new RuntimeException("Error: " + response.code() + ", " + response.body().string());
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // The rating is sent as its decimal string, so 4 becomes "4".
        request.post(new FormEncodingBuilder().add("access_token", getToken()).add("id", getId()).add("rating", String.valueOf(getRating())).build());
    }
}
