package fennevio.apps.ditalix.free.utils.requests;

import com.c.a.d_2;

import java.util.concurrent.TimeUnit;

/**
 * Shared AlphaCoders settings. getCacheControl returns one value, built once with 24 hours, and
 * the list request attaches it to each call.
 */
public final class AlphaCoders {
   private static final d_2 cacheControl = (new d_2.a_2()).a(24, TimeUnit.HOURS).a();
   public static final AlphaCoders INSTANCE;

   static {
      INSTANCE = new AlphaCoders();
   }

   private AlphaCoders() {
   }

   public final d_2 getCacheControl() {
      return cacheControl;
   }

   /**
    * Values for the sort query parameter. RATING is the default for AlphaCodersListRequest.
    */
   public static final class Sort {
      public static final AlphaCoders.Sort INSTANCE;
      private static final String NEWEST = "newest";
      private static final String RATING = "rating";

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
