/*
 * Fetches a list of ratings by posting the access token as a form field and parsing the JSON reply
 * into RatingResult objects. The token comes from getToken, which subclasses override with their
 * own copy.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.free.data.model.RatingResult;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

/**
 * Base class for requests to the Ditalix API getting a list of ratings.
 */
public abstract class GetRatingsRequest extends VerifiedTokenRequest<List<? extends RatingResult>> {
    public GetRatingsRequest(String path, String token) {
        super(path, token);
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(token, "token");
    }

    @Override
    public List<RatingResult> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // The status code is not checked, so any body is handed to the parser as a JSON list, read
        // directly from the stream.
        Object readValue = JsonMapper.INSTANCE.readValue(response.body().byteStream(), (JavaType) (CollectionType) JsonMapper.JsonTypes.ratingResultListType.getValue());
        Intrinsics.checkExpressionValueIsNotNull(readValue, "JsonProcessor.readValue(…pes.RatingResultListType)");
        return (List) readValue;
    }

    @Override
    public void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // POST is set after the base headers, and the token goes in the body, not the URL.
        request.post(new FormEncodingBuilder().add("access_token", getToken()).build());
    }
}
