package fennevio.apps.ditalix.free.utils.requests;

import b.e.b.i;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;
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
        i.b(path, "path");
        i.b(token, "token");
    }

    @Override
    public List<RatingResult> response(z response) throws IOException {
        i.b(response, "response");
        // The body is read as a list of RatingResult using the shared collection type.
        Object readValue = JsonMapper.INSTANCE.readValue(response.d().d(), (JavaType) (CollectionType) JsonMapper.JsonTypes.ratingResultListType.a());
        i.a(readValue, "JsonProcessor.readValue(…pes.RatingResultListType)");
        return (List) readValue;
    }

    @Override
    public void transformRequest(x.a_2 request) {
        i.b(request, "request");
        super.transformRequest(request);
        // The token is sent in the body as access_token, not in the URL.
        request.a(new o().a("access_token", getToken()).a());
    }
}
