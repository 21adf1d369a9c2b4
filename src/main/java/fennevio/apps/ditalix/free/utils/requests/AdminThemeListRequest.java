/*
 * Fetches one page of themes for an admin view, filtered by source, author, featured mode and the
 * published, approved and sane flags, and sorted by a chosen order and direction. Paging lives in
 * from and count, exposed through the overridden accessors of the list base class. createRequest
 * returns a new instance that holds the current field values. transformRequest posts every filter
 * as form fields, and response parses the body into ThemeData items or throws a CodedException on
 * failure.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.ThemeSource;
import fennevio.apps.ditalix.free.utils.AppConstants.FilterMode;
import fennevio.apps.ditalix.free.utils.AppConstants.SortOrder;
import fennevio.apps.ditalix.free.utils.CodedException;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.InputStream;
import java.util.List;

public final class AdminThemeListRequest extends DitalixListRequest<ThemeData> implements VerifiedRequest {
   private String author;
   private boolean approved;
   private int count;
   /**
    * Sent as a plain integer; the defaults use 1.
    */
   private int direction;
   private FilterMode featured;
   private int from;
   private boolean published;
   private boolean sane;
   private SortOrder sort;
   private ThemeSource source;
   private String token;

   @Override
   public final String getToken() {
      return this.token;
   }

   @Override
   public final void setToken(String token) {
      this.token = token;
   }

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

   public final ThemeSource getSource() {
      return this.source;
   }

   public final void setSource(ThemeSource source) {
      this.source = source;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final void setAuthor(String author) {
      this.author = author;
   }

   public final SortOrder getSort() {
      return this.sort;
   }

   public final void setSort(SortOrder sort) {
      this.sort = sort;
   }

   public final int getDirection() {
      return this.direction;
   }

   public final void setDirection(int direction) {
      this.direction = direction;
   }

   public final FilterMode getFeatured() {
      return this.featured;
   }

   public final void setFeatured(FilterMode featured) {
      this.featured = featured;
   }

   public final boolean getPublished() {
      return this.published;
   }

   public final void setPublished(boolean published) {
      this.published = published;
   }

   public final boolean getApproved() {
      return this.approved;
   }

   public final void setApproved(boolean approved) {
      this.approved = approved;
   }

   public final boolean getSane() {
      return this.sane;
   }

   public final void setSane(boolean sane) {
      this.sane = sane;
   }

   public AdminThemeListRequest(String token, int from, int count, ThemeSource source, String author, SortOrder sort, int direction, FilterMode featured, boolean published, boolean approved, boolean sane) {
      super("/admin/themes/list");
      this.token = token;
      this.from = from;
      this.count = count;
      this.source = source;
      this.author = author;
      this.sort = sort;
      this.direction = direction;
      this.featured = featured;
      this.published = published;
      this.approved = approved;
      this.sane = sane;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public AdminThemeListRequest(String token, int from, int count, ThemeSource source, String author, SortOrder sort, int direction, FilterMode featured, boolean published, boolean approved, boolean sane, int mask, DefaultConstructorMarker marker) {
      // Example: mask 4 | 16 = 20 keeps the given token, from and the rest, but count becomes 50
      // and author becomes an empty string.
      this((mask & 1) != 0 ? "" : token,
         (mask & 2) != 0 ? 0 : from,
         (mask & 4) != 0 ? 50 : count,
         (mask & 8) != 0 ? ThemeSource.All : source,
         (mask & 16) != 0 ? "" : author,
         (mask & 32) != 0 ? SortOrder.Updated : sort,
         (mask & 64) != 0 ? 1 : direction,
         (mask & 128) != 0 ? FilterMode.With : featured,
         (mask & 256) != 0 ? true : published,
         (mask & 512) != 0 ? true : approved,
         (mask & 1024) != 0 ? true : sane);
   }

   @Override
   protected final ApiListRequest<ThemeData> createRequest() {
      // Passes the current fields rather than constructor defaults, so the new request keeps any
      // changes made through the setters.
      return new AdminThemeListRequest(this.getToken(), this.getFrom(), this.getCount(), this.source, this.author, this.sort, this.direction, this.featured, this.published, this.approved, this.sane);
   }

   @Override
   public final List<ThemeData> response(Response response) throws Throwable {
      // Errors carry the HTTP status and the body text, or a null message when the response has no
      // body.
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
         JsonMapper mapper = JsonMapper.INSTANCE;
         // The body is parsed straight from its stream using the themes list type from
         // JsonMapper.JsonTypes. The unchecked cast relies on that type yielding ThemeData items.
         InputStream stream = response.body().byteStream();
         Object result = mapper.readValue(stream, (JavaType)JsonMapper.JsonTypes.getThemesListType());
         return (List)result;
      }
   }

   @Override
   public final void transformRequest(Request.Builder request) {
      super.transformRequest(request);
      // Every field except author is added unconditionally. source and sort contribute their name
      // and value members, featured contributes its enum constant name, and the numbers and flags
      // contribute their decimal or true/false text.
      FormEncodingBuilder form = (new FormEncodingBuilder()).add("access_token", this.getToken()).add("admin_token", "").add("from", String.valueOf(this.getFrom())).add("count", String.valueOf(this.getCount())).add("source", this.source.name).add("sort", this.sort.value).add("direction", String.valueOf(this.direction)).add("featured", this.featured.name()).add("published", String.valueOf(this.published)).add("approved", String.valueOf(this.approved)).add("sane", String.valueOf(this.sane));
      // Only and Without also send featured as 1 or 0; any other mode, such as With, adds nothing
      // more.
      switch(this.featured) {
      case Only:
         form.add("featured", "1");
         break;
      case Without:
         form.add("featured", "0");
         break;
      default:
         break;
      }

      boolean hasAuthor;
      // Author is sent only when it is non-empty, so the default empty author leaves the field
      // out. author must not be null here, because length() is called on it.
      if(this.author.length() > 0) {
         hasAuthor = true;
      } else {
         hasAuthor = false;
      }

      if(hasAuthor) {
         form.add("author", this.author);
      }

      request.post(form.build());
   }

   /**
    * Mask 2047 sets all eleven bits, so every argument passed here is replaced: empty token, from
    * 0, count 50, ThemeSource.All, empty author, SortOrder.Updated, direction 1, FilterMode.With,
    * and published, approved and sane all true.
    */
   public AdminThemeListRequest() {
      this((String)null, 0, 0, (ThemeSource)null, (String)null, (SortOrder)null, 0, (FilterMode)null, false, false, false, 2047, (DefaultConstructorMarker)null);
   }
}
