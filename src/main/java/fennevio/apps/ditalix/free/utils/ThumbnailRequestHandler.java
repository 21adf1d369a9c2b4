/*
 * Picasso request handler that serves "media" URIs by decoding MediaStore image thumbnails.
 * MediaStoreUtils separately opens a full image stream by id.
 */
package fennevio.apps.ditalix.free.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import tiny.lib.net.connectivity.AppHub;

public final class ThumbnailRequestHandler extends RequestHandler {

    public static final MediaStoreUtils companion = new MediaStoreUtils((byte)0);

    @Override
    public final RequestHandler.Result load(Request data, int networkPolicy) {
        Uri uri = data.uri;
        List segs = uri.getPathSegments();
        // Expects thumbnails/<volume>/<id>
        if (segs.size() < 3) {
            return null;
        }
        // Only a first segment exactly equal to "thumbnails" is served; any other path returns
        // null.
        String seg0 = (String) (segs.isEmpty() ? null : segs.get(0));
        if (seg0 != null) {
            int n = seg0.hashCode();
            if (n == -1703162617 && seg0.equals("thumbnails")) {
                // The third segment is parsed as the image id, so a path of
                // /thumbnails/external/42 loads the thumbnail of image 42, and a non-numeric id
                // throws NumberFormatException. Kind 1 is MINI_KIND.
                Object obj = segs.get(2);
                return new RequestHandler.Result(MediaStore.Images.Thumbnails.getThumbnail(AppHub.instance.getContentResolver(), Long.parseLong((String)obj), 1, (BitmapFactory.Options)null), Picasso.LoadedFrom.DISK);
            }
        }

        return null;
    }

    @Override
    public final boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        // Claims every URI with the "media" scheme, including ones that load then turns away by
        // returning null.
        return Intrinsics.areEqual(uri.getScheme(), "media");
    }


    public static final class MediaStoreUtils {
        /**
         * Opens the full image with this id under the external images content URI, and throws
         * FileNotFoundException when the resolver cannot open it.
         */
        public static InputStream openMediaInputStream(long id) throws FileNotFoundException {
            Object ret = AppHub.instance.getContentResolver().openInputStream(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
            return (InputStream)ret;
        }

        private MediaStoreUtils() {}

        public MediaStoreUtils(byte paramByte) {
            this();
        }
    }
}
