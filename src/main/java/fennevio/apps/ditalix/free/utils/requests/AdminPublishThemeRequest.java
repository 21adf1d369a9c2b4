/*
 * Sets the published state of one theme through the admin publish endpoint. transformRequest posts
 * the token, the published flag as "true" or "false" and the theme id as form fields. It reads
 * them when the request is built, so earlier setter calls are honoured. response returns true on
 * success and throws a CodedException otherwise.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.utils.CodedException;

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
   public final Boolean response(Response response) throws Throwable {
      // The exception carries the HTTP status plus the body text when a body is present; otherwise
      // its message is null.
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
         // The body of a successful response is never read, because success is decided by the
         // status check alone, so this method never returns false.
         return Boolean.valueOf(true);
      }
   }

   @Override
   public final void transformRequest(Request.Builder request) {
      super.transformRequest(request);
      FormEncodingBuilder form = (new FormEncodingBuilder()).add("access_token", this.getToken()).add("admin_token", "").add("published", String.valueOf(this.published)).add("id", this.id);
      request.post(form.build());
   }
}
