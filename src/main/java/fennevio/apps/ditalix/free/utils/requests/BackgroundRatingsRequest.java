/*
 * Fetches the list of background ratings from "/user/ratings/backgrounds". The token kept here is
 * the access_token that GetRatingsRequest posts, read through the overridden getToken.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

/**
 * Get a list of background ratings via the API.
 */
public final class BackgroundRatingsRequest extends GetRatingsRequest {
    private String token;

    public BackgroundRatingsRequest(String token) {
        super("/user/ratings/backgrounds", token);
        Intrinsics.checkParameterIsNotNull(token, "token");
        this.token = token;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }
}
