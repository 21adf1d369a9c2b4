/*
 * Builds a POST to the account-delete endpoint that carries the access token as a form field, and
 * returns the raw OkHttp response when the call succeeds. The token goes to the
 * VerifiedTokenRequest base and is also kept here. transformRequest reads it through getToken, so
 * a setToken call made before the request is built changes the value that is posted.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public final class AccountDeleteRequest extends VerifiedTokenRequest<Response> {
   private String token;

   @Override
   public final String getToken() {
      return this.token;
   }

   @Override
   public final void setToken(String token) {
      this.token = token;
   }

   public AccountDeleteRequest(String token) {
      super("/user/account/delete", token);
      this.token = token;
   }

   @Override
   public final void transformRequest(Request.Builder request) {
      super.transformRequest(request);
      request.post((new FormEncodingBuilder()).add("access_token", this.getToken()).build());
   }

   @Override
   public final Response response(Response response) throws Throwable {
      // Any non-2xx status becomes a RuntimeException that joins the status code and the body
      // text, e.g. "Error: 403, denied".
      if(response.isSuccessful()) {
         return response;
      } else {
         int code = response.code();
         ResponseBody body = response.body();
         throw new RuntimeException("Error: " + code + ", " + body.string());
      }
   }
}
