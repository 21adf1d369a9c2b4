/*
 * Fetches a page of AlphaCoders wallpapers and turns each one into a BackgroundData entry.
 * transformUri puts paging, sort, an optional size and an optional category into the query of the
 * get.php endpoint, and transformRequest makes the call a GET with a cache policy. response
 * decodes the JSON, maps every wallpaper and trims the list to count. createRequest and the
 * three-argument copy both produce new requests from the current fields; copy also replaces the
 * sort.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.ColorData;
import fennevio.apps.ditalix.free.data.CropInfo;
import fennevio.apps.ditalix.free.data.TileMode;
import fennevio.apps.ditalix.free.data.model.AlphaCodersResponse;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class AlphaCodersListRequest extends DitalixListRequest<BackgroundData> {
   private int category_id;
   private int count;
   private int from;
   private int height;
   private String sort;
   private int sub_category_id;
   private int width;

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

   public final String getSort() {
      return this.sort;
   }

   public final void setSort(String sort) {
      this.sort = sort;
   }

   public final int getWidth() {
      return this.width;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void setHeight(int height) {
      this.height = height;
   }

   public final int getCategory_id() {
      return this.category_id;
   }

   public final void setCategory_id(int category_id) {
      this.category_id = category_id;
   }

   public final int getSub_category_id() {
      return this.sub_category_id;
   }

   public final void setSub_category_id(int sub_category_id) {
      this.sub_category_id = sub_category_id;
   }

   public AlphaCodersListRequest(int from, int count, String sort, int width, int height, int category_id, int sub_category_id) {
      super("alphacoders/api2.0/get.php");
      this.from = from;
      this.count = count;
      this.sort = sort;
      this.width = width;
      this.height = height;
      this.category_id = category_id;
      this.sub_category_id = sub_category_id;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public AlphaCodersListRequest(int from, int count, String sort, int width, int height, int category_id, int sub_category_id, int mask, DefaultConstructorMarker marker) {
      // Defaults: from 0, count 50, sort rating, width and height 0 (no size filter), and both
      // category ids -1 (no category filter).
      this((mask & 1) != 0 ? 0 : from,
         (mask & 2) != 0 ? 50 : count,
         (mask & 4) != 0 ? AlphaCoders.Sort.INSTANCE.getRATING() : sort,
         (mask & 8) != 0 ? 0 : width,
         (mask & 16) != 0 ? 0 : height,
         (mask & 32) != 0 ? -1 : category_id,
         (mask & 64) != 0 ? -1 : sub_category_id);
   }

   @Override
   protected final ApiListRequest<BackgroundData> createRequest() {
      return new AlphaCodersListRequest(this.getFrom(), this.getCount(), this.sort, this.width, this.height, this.category_id, this.sub_category_id);
   }

   @Override
   public final void transformRequest(Request.Builder request) {
      super.transformRequest(request);
      // The GET carries the shared AlphaCoders cache policy, which allows a cached response up to
      // 24 hours old.
      request.get().cacheControl(AlphaCoders.INSTANCE.getCacheControl());
   }

   public final AlphaCodersListRequest copy(int from, int count, String sort) {
      // Relies on the inherited copy(from, count) producing an AlphaCodersListRequest, since the
      // cast fails otherwise, then sets sort on the returned request.
      AlphaCodersListRequest request = (AlphaCodersListRequest)this.copy(from, count);
      request.sort = sort;
      return request;
   }

   @Override
   public final void transformUri(Uri.Builder uri) {
      super.transformUri(uri);
      // A from of 0 is sent as page 1, so from 0 and from 1 both send page=1; any other value is
      // sent as is, e.g. from 3 gives page=3.
      uri.appendQueryParameter("page", this.getFrom() == 0 ? "1" : String.valueOf(this.getFrom()));
      uri.appendQueryParameter("sort", this.sort);
      uri.appendQueryParameter("method", "category");
      // Size is sent only when both width and height are non-zero; a width of 1920 with a height
      // of 0 sends neither.
      if(this.width != 0 && this.height != 0) {
         uri.appendQueryParameter("width", String.valueOf(this.width));
         uri.appendQueryParameter("height", String.valueOf(this.height));
      }

      // -1 is the no-category marker from the defaults; any other value, including 0, is sent as
      // id.
      if(this.category_id != -1) {
         uri.appendQueryParameter("id", String.valueOf(this.category_id));
      }

   }

   @Override
   public final List<BackgroundData> response(Response response) throws Throwable {
      // One timestamp, taken before parsing, is stamped on every resulting item as its updated
      // time.
      Date date = new Date();
      Closeable closeable = response.body().byteStream();
      Throwable failure = null;
      AlphaCodersResponse result;

      // The stream is closed on both paths. On a parse failure closeFinally receives the error, so
      // an exception thrown while closing is attached to it; on success the stream is closed
      // normally.
      try {
         result = JsonMapper.INSTANCE.readValue((InputStream)closeable, AlphaCodersResponse.class);
      } catch (Throwable e) {
         failure = e;
         CloseableKt.closeFinally(closeable, failure);
         throw e;
      }

      CloseableKt.closeFinally(closeable, null);
      ArrayList<AlphaCodersResponse.Wallpaper> wallpapers = result.wallpapers;
      Iterable<AlphaCodersResponse.Wallpaper> iterable = wallpapers;
      // The list is pre-sized to the wallpaper count, because an ArrayList is a Collection and so
      // the fallback of 10 is not used.
      Collection<BackgroundData> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));

      for(AlphaCodersResponse.Wallpaper wallpaper : iterable) {
         BackgroundData data = new BackgroundData();
         String text;
         data.from = BackgroundSource.AlphaCoders;
         data.source = wallpaper.url_image;
         // A null page URL or user name becomes an empty string; the page URL fills both sourceUrl
         // and authorUrl.
         if(wallpaper.url_page != null) {
            text = wallpaper.url_page;
         } else {
            text = "";
         }

         data.sourceUrl = text;
         data.thumbnail = wallpaper.url_thumb;
         if(wallpaper.user_name != null) {
            text = wallpaper.user_name;
         } else {
            text = "";
         }

         data.author = text;
         if(wallpaper.url_page != null) {
            text = wallpaper.url_page;
         } else {
            text = "";
         }

         data.authorUrl = text;
         data.updated = date;
         data.id = wallpaper.id;
         data.name = wallpaper.name;
         // Each item starts untiled, with fresh colour and crop objects.
         data.tileMode = TileMode.None;
         data.color = new ColorData();
         data.crop = new CropInfo();
         collection.add(data);
      }

      List<BackgroundData> list = (List<BackgroundData>)collection;
      // A count of -1 keeps every item; otherwise the list is cut to at most count items. For
      // example, count 50 with 30 wallpapers keeps all 30, and count 10 keeps the first 10.
      if(this.getCount() != -1) {
         return CollectionsKt.take(list, Math.min(this.getCount(), list.size()));
      }

      return list;
   }

   public AlphaCodersListRequest() {
      // Mask 127 sets all seven bits, so every argument passed here is replaced by its default.
      this(0, 0, (String)null, 0, 0, 0, 0, 127, (DefaultConstructorMarker)null);
   }

   private final long toSafeLong(String value) {
      float parsed;
      try {
         parsed = Float.parseFloat(value);
      } catch (Throwable e) {
         return 0L;
      }

      return (long)parsed;
   }
}
