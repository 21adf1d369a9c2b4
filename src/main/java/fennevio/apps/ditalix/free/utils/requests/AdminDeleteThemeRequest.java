package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.aa;
import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

import fennevio.apps.ditalix.free.utils.CodedException;

/**
 * Deletes a theme by id. It returns true, or throws CodedException with the code from a() and any
 * body text.
 */
public final class AdminDeleteThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {
   private String id;
   private String token;

   @Override
   public final String getToken() {
      return this.token;
   }

   @Override
   public final void setToken(String token) {
      this.token = token;
   }

   public final String getId() {
      return this.id;
   }

   public final void setId(String id) {
      this.id = id;
   }

   public AdminDeleteThemeRequest(String token, String id) {
      super("/admin/themes/delete");
      this.token = token;
      this.id = id;
   }

   @Override
   public final Boolean response(z response) throws Throwable {
      if(!response.b()) {
         int code = response.a();
         aa body = response.d();
         String message;
         // A null body gives a null message rather than a failure while the exception is built.
         if(body != null) {
            message = body.e();
         } else {
            message = null;
         }

         throw new CodedException(code, message);
      } else {
         return Boolean.valueOf(true);
      }
   }

   @Override
   public final void transformRequest(x.a_2 request) {
      super.transformRequest(request);
      o form = (new o()).a("access_token", this.getToken()).a("admin_token", "").a("id", this.id);
      request.a(form.a());
   }
}
