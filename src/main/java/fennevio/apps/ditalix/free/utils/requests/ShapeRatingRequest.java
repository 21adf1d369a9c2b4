/*
 * Posts a rating for one shape to "/shapes/rate". RatingRequest builds its form body by calling
 * the overridden getters, so the token, id and rating kept here are what get sent. A setter call
 * made after construction reaches the next request() call.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rates a shape via the API.
 */
public final class ShapeRatingRequest extends RatingRequest {
    private String id;
    private int rating;
    private String token;

    public ShapeRatingRequest(String token, String id, int rating) {
        super("/shapes/rate", token, id, rating);
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.token = token;
        this.id = id;
        this.rating = rating;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final int getRating() {
        return this.rating;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    @Override
    public final void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public final void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }
}
