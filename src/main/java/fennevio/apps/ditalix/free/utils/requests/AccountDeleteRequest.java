package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.aa;
import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

/**
 * Deletes the account behind the given token. A response for which b() is false becomes a
 * RuntimeException that carries the code and the body text.
 */
public final class AccountDeleteRequest extends VerifiedTokenRequest<z> {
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
      // getToken reads this field, so the token is stored here as well as being passed to the
      // superclass.
      this.token = token;
   }

   @Override
   public final void transformRequest(x.a_2 request) {
      super.transformRequest(request);
      request.a((new o()).a("access_token", this.getToken()).a());
   }

   @Override
   public final z response(z response) throws Throwable {
      if(response.b()) {
         return response;
      } else {
         int code = response.a();
         aa body = response.d();
         throw new RuntimeException("Error: " + code + ", " + body.e());
      }
   }
}
