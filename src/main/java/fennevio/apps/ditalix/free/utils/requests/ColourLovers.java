/*
 * Holds settings shared by ColourLovers requests: a date pattern, a cache policy, and string
 * constants for sort order and sort field. Every value is fixed when the class loads. Each
 * INSTANCE object exposes the same values through getters.
 */
package fennevio.apps.ditalix.free.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.CacheControl;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Shared settings for requests to the <a href="http://www.colourlovers.com/api">ColourLovers API</a>
 */
public final class ColourLovers {

    public static final ColourLovers INSTANCE = new ColourLovers();
    private ColourLovers() {
    }
    /**
     * Pattern of year-month-day followed by 24-hour time to the second. A single instance is
     * shared by every caller.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final SimpleDateFormat getDateFormat() {
        return dateFormat;
    }


    /**
     * The caching policy to apply to ColourLovers API requests.
     */
    private static final CacheControl cacheControl;
    public final CacheControl getCacheControl() {
        return cacheControl;
    }

    static {
        // max-age on a request lets OkHttp's cache answer with a stored reply up to four hours old
        // instead of asking the server again.
        CacheControl build = new CacheControl.Builder().maxAge(4, TimeUnit.HOURS).build();

        Intrinsics.checkExpressionValueIsNotNull(build, "CacheControl.Builder().m…, TimeUnit.HOURS).build()");
        cacheControl = build;
    }

    /**
     * The sort order direction.
     */
    public static final class Order {
        public static final Order INSTANCE;
        public static final String ASC = "ASC";
        public static final String DESC = "DESC";

        static {
            INSTANCE = new Order();
        }

        public final String getASC() {
            return ASC;
        }

        public final String getDESC() {
            return DESC;
        }

        private Order() {
        }
    }

    /**
     * The field to sort by.
     */
    public static final class Sort {
        public static final Sort INSTANCE;
        /**
         * These are assigned in the static block rather than inline, so they are not compile-time
         * constants and every read goes through this class.
         */
        public static final String DATE;
        public static final String NAME;
        public static final String SCORE;
        public static final String VIEWS;
        public static final String VOTES;

        static {
            DATE = "dateCreated";
            NAME = "name";
            SCORE = "score";
            VIEWS = "numViews";
            VOTES = "numVotes";
            INSTANCE = new Sort();
        }

        public final String getDATE() {
            return DATE;
        }

        public final String getSCORE() {
            return SCORE;
        }

        public final String getNAME() {
            return NAME;
        }

        public final String getVOTES() {
            return VOTES;
        }

        public final String getVIEWS() {
            return VIEWS;
        }

        private Sort() {
        }
    }

}
