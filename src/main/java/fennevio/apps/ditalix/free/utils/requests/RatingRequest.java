package fennevio.apps.ditalix.free.utils.requests;

import b.e.b.i;

import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

/**
 * Base class for requests to the Ditalix API rating an item.
 */
public abstract class RatingRequest extends VerifiedTokenRequest<z> {
    private String id;
    private int rating;

    public String getId() {
        return this.id;
    }

    public int getRating() {
        return this.rating;
    }

    public void setId(String id) {
        i.b(id, "<set-?>");
        this.id = id;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public RatingRequest(String path, String token, String id, int rating) {
        super(path, token);
        i.b(path, "path");
        i.b(token, "token");
        i.b(id, "id");
        this.id = id;
        this.rating = rating;
    }

    /**
     * On success the raw response is returned unparsed. Otherwise a RuntimeException carries both
     * values and the body text.
     */
    @Override
    public z response(z response) throws Throwable {
        i.b(response, "response");
        if (response.b()) {
            return response;
        }
        throw new RuntimeException("Error: " + response.a() + ", " + response.d().e());
    }

    @Override
    public void transformRequest(x.a_2 request) {
        i.b(request, "request");
        super.transformRequest(request);
        // Fields are sent in the order access_token, id, rating, with rating as a decimal string,
        // e.g. 5 becomes "5".
        request.a(new o().a("access_token", getToken()).a("id", getId()).a("rating", String.valueOf(getRating())).a());
    }
}
