package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.aa;
import com.c.a.o;
import com.c.a.x;
import com.c.a.z;

import fennevio.apps.ditalix.free.utils.CodedException;

/**
 * Sets a theme's published flag. The result is always true, because any response for which b() is
 * false throws CodedException.
 */
public final class AdminPublishThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {
   private String id;
   private boolean published;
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

   public final boolean getPublished() {
      return this.published;
   }

   public final void setPublished(boolean published) {
      this.published = published;
   }

   public AdminPublishThemeRequest(String token, String id, boolean published) {
      super("/admin/themes/publish");
      this.token = token;
      this.id = id;
      this.published = published;
   }

   @Override
   public final Boolean response(z response) throws Throwable {
      if(!response.b()) {
         int code = response.a();
         aa body = response.d();
         String message;
         // The body can be null. The exception then carries only the code and a null message.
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
      // published is sent as the text "true" or "false", together with the theme id and the access
      // token.
      o form = (new o()).a("access_token", this.getToken()).a("admin_token", "").a("published", String.valueOf(this.published)).a("id", this.id);
      request.a(form.a());
   }
}
