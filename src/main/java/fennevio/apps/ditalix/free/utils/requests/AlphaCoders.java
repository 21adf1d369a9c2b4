/*
 * Holds shared settings for AlphaCoders requests: one cache policy that accepts cached responses
 * up to 24 hours old, and the sort keywords used by the wallpaper listing request. Both the outer
 * object and Sort are singletons reached through INSTANCE.
 */
package fennevio.apps.ditalix.free.utils.requests;

import com.squareup.okhttp.CacheControl;

import java.util.concurrent.TimeUnit;

public final class AlphaCoders {
   private static final CacheControl cacheControl = (new CacheControl.Builder()).maxAge(24, TimeUnit.HOURS).build();
   public static final AlphaCoders INSTANCE;

   static {
      INSTANCE = new AlphaCoders();
   }

   private AlphaCoders() {
   }

   public final CacheControl getCacheControl() {
      return cacheControl;
   }

   public static final class Sort {
      public static final AlphaCoders.Sort INSTANCE;
      public static final String NEWEST = "newest";
      public static final String RATING = "rating";

      static {
         INSTANCE = new AlphaCoders.Sort();
      }

      private Sort() {
      }

      public final String getNEWEST() {
         return NEWEST;
      }

      public final String getRATING() {
         return RATING;
      }
   }
}
