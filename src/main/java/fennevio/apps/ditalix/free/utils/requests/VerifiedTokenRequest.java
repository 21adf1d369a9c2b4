package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for requests to the Ditalix API that carry the user's access token.
 */
public abstract class VerifiedTokenRequest<T> extends DitalixRequest<T> implements VerifiedRequest {
    private String token;

    public VerifiedTokenRequest(String path, String token) {
        super(path);
        Intrinsics.checkParameterIsNotNull(path, "path");
        Intrinsics.checkParameterIsNotNull(token, "token");
        this.token = token;
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public void setToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "<set-?>");
        this.token = token;
    }
}
