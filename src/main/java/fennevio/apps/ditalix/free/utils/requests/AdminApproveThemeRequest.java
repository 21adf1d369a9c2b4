/*
 * Sends an admin's approval decision for one theme as a form POST and reports success as true. The
 * constructor fixes the endpoint path, and transformRequest later builds the form from the current
 * token, id and approved fields, so setters called before the request is built change what is
 * sent. response turns any unsuccessful status into a CodedException.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.utils.CodedException;

public final class AdminApproveThemeRequest extends DitalixRequest<Boolean> implements VerifiedRequest {
   private boolean approved;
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

   public final boolean getApproved() {
      return this.approved;
   }

   public final void setApproved(boolean approved) {
      this.approved = approved;
   }

   public AdminApproveThemeRequest(String token, String id, boolean approved) {
      super("/admin/themes/approve");
      this.token = token;
      this.id = id;
      this.approved = approved;
   }

   @Override
   public final Boolean response(Response response) throws Throwable {
      // The exception carries the HTTP status and, when a body exists, its text; a missing body
      // gives a null message. The method never returns false.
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
      // The approved flag is sent as the text "true" or "false".
      FormEncodingBuilder form = (new FormEncodingBuilder()).add("access_token", this.getToken()).add("admin_token", "").add("id", this.id).add("approved", String.valueOf(this.approved));
      request.post(form.build());
   }
}
