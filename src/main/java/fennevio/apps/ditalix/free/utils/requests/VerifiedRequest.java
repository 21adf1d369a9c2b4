package fennevio.apps.ditalix.free.utils.requests;

/**
 * A request that carries the user's access token. ResourceLoader sends one again, once, with a
 * refreshed token when the server answers 400.
 */
public interface VerifiedRequest {
    String getToken();

    void setToken(String token);
}
