package fennevio.apps.ditalix.free.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.c.b.r;
import com.c.b.v;
import com.c.b.x;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import tiny.lib.net.connectivity.AppHub;

/**
 * Serves thumbnails for "media" URIs from the MediaStore thumbnail cache.
 */
public final class ThumbnailRequestHandler extends x {

    public static final MediaStoreUtils companion = new MediaStoreUtils((byte)0);

    @Override
    public final x.a_2 b(v data) {
        Uri uri = data.d;
        List segs = uri.getPathSegments();
        // Expects thumbnails/<volume>/<id>
        if (segs.size() < 3) {
            return null;
        }
        String seg0 = (String) (segs.isEmpty() ? null : segs.get(0));
        if (seg0 != null) {
            // The hash test only pre-filters. The equals call decides the match.
            int n = seg0.hashCode();
            if (n == -1703162617 && seg0.equals("thumbnails")) {
                Object obj = segs.get(2);
                // The third segment must be a decimal id, or Long.parseLong throws
                // NumberFormatException. Kind 1 is MINI_KIND.
                return new x.a_2(MediaStore.Images.Thumbnails.getThumbnail(AppHub.instance.getContentResolver(), Long.parseLong((String)obj), 1, (BitmapFactory.Options)null), r.d_2.DISK);
            }
        }

        return null;
    }

    @Override
    public final boolean a(v data) {
        Uri uri = data.d;
        // Only the "media" scheme is accepted, so every other URI is left to other handlers.
        return Intrinsics.areEqual((Object) uri.getScheme(), (Object) "media");
    }


    public static final class MediaStoreUtils {
        public static InputStream openMediaInputStream(long id) throws FileNotFoundException {
            // Opens the image with the given id under the external images collection.
            Object ret = AppHub.instance.getContentResolver().openInputStream(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
            return (InputStream)ret;
        }

        private MediaStoreUtils() {}

        /**
         * The byte argument is ignored; this only reaches the private constructor.
         */
        public MediaStoreUtils(byte paramByte) {
            this();
        }
    }
}
