/*
 * Requests the AlphaCoders category list by calling the shared get.php endpoint with
 * method=category_list and decoding the categories array from the JSON body. from and count are
 * stored for the list base class, but this class appends only the method parameter to the URI. The
 * no-argument constructor passes mask 3, so from becomes 0 and count becomes 50.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.data.model.AlphaCodersCategory;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public final class AlphaCodersCategoryListRequest extends DitalixListRequest<AlphaCodersCategory> {
   private int count;
   private int from;

   @Override
   public final int getFrom() {
      return this.from;
   }

   @Override
   public final void setFrom(int from) {
      this.from = from;
   }

   @Override
   public final int getCount() {
      return this.count;
   }

   @Override
   public final void setCount(int count) {
      this.count = count;
   }

   public AlphaCodersCategoryListRequest(int from, int count) {
      super("alphacoders/api2.0/get.php");
      this.from = from;
      this.count = count;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public AlphaCodersCategoryListRequest(int from, int count, int mask, DefaultConstructorMarker marker) {
      // Bit 1 resets from to 0 and bit 2 resets count to 50; mask 3 does both.
      this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count);
   }

   @Override
   protected final ApiListRequest<AlphaCodersCategory> createRequest() {
      return new AlphaCodersCategoryListRequest(this.getFrom(), this.getCount());
   }

   @Override
   public final List<AlphaCodersCategory> response(Response response) throws IOException {
      // The whole body is read as an AlphaCodersCategory.Response and only its categories list is
      // kept; count is not applied to the result.
      List<AlphaCodersCategory> categories = JsonMapper.INSTANCE.readValue(response.body().byteStream(), AlphaCodersCategory.Response.class).categories;
      return categories;
   }

   @Override
   public final void transformUri(Uri.Builder uri) {
      super.transformUri(uri);
      uri.appendQueryParameter("method", "category_list");
   }

   public AlphaCodersCategoryListRequest() {
      this(0, 0, 3, (DefaultConstructorMarker)null);
   }
}
