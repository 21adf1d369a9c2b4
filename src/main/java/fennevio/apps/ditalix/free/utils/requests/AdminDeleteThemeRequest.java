/*
 * Asks the admin theme-delete endpoint to remove the theme with the given id. It posts the token
 * and the id as form fields and returns true on any successful status. Fields are read when
 * transformRequest runs rather than at construction, so setters applied beforehand take effect.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.utils.CodedException;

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
   public final Boolean response(Response response) throws Throwable {
      // An unsuccessful status becomes a CodedException with the status code and the body text, or
      // with a null message when there is no body.
      if(!response.isSuccessful()) {
         int code = response.code();
         ResponseBody body = response.body();
         String message;
         if(body != null) {
            message = body.string();
         } else {
            message = null;
         }

         throw new CodedException(code, message);
      } else {
         return Boolean.valueOf(true);
      }
   }

   @Override
   public final void transformRequest(Request.Builder request) {
      super.transformRequest(request);
      FormEncodingBuilder form = (new FormEncodingBuilder()).add("access_token", this.getToken()).add("admin_token", "").add("id", this.id);
      request.post(form.build());
   }
}
