/*
 * Saves a PNG thumbnail of a theme by having the theme renderer capture a centred area of the
 * current scene into a file. The default implementation records the file path on the theme before
 * the capture starts. It can also show a progress dialog that cannot be cancelled. In the bitmap
 * callback it updates the theme, seeds the Picasso cache, runs the completion function and
 * dismisses the dialog.
 */
package fennevio.apps.ditalix.free.ui.base;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.squareup.picasso.PicassoCacheUtils;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.actors.ShapesStage;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.utils.FileUtils;
import fennevio.apps.ditalix.free.utils.ResourceLoader;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import tiny.lib.misc.app.DialogHelper;

public interface ThumbnailSaver {

    void saveThumbnail(DitalixTheme theme, boolean showProgress, Function0<Unit> done);

    DitalixWallpaper2 getThemeRenderer();

    final class DefaultImpls {
        public static void saveThumbnail(ThumbnailSaver saver, final DitalixTheme theme, boolean showProgress, final Function0<Unit> done) {
            // The file name is built from the theme id, so saving the same theme again writes to
            // the same file.
            final File thumbnailFile = FileUtils.getContentFileWithExt("themes/thumbnails", "internal_" + theme._id, ".png");
            theme.thumbnailFile = thumbnailFile.getAbsolutePath();

            // The Ref holder lets the anonymous callback reach the dialog created here. It stays
            // null when no progress is requested.
            final Ref.ObjectRef<ProgressDialog> progress = new Ref.ObjectRef<>();
            progress.element = null;
            if (showProgress) {
                progress.element = DialogHelper.createProgressDialogFromResources(R.string.title_working, R.string.message_saving_theme, false);
                progress.element.show();
            }

            // Centred capture area, at most 1280 wide with a 16:10 aspect
            int rw = Math.min(1280, Gdx.graphics.getWidth());
            // Example: on a 1920x1080 surface the width is 1280 and the height is min(1080, 800) =
            // 800, giving offsets of 320 and 140.
            int rh = Math.min(Gdx.graphics.getHeight(), (int) (rw / 1.6f));
            int rx = (int) (Gdx.graphics.getWidth() / 2f - rw / 2f);
            int ry = (int) (Gdx.graphics.getHeight() / 2f - rh / 2f);

            saver.getThemeRenderer().postToScene(rx, ry, rw, rh, theme.thumbnailFile, new ShapesStage.BitmapCallback() {
                @Override
                public final void onBitmapReady(Bitmap result) {
                    // A null bitmap skips the theme update and the cache write, but the completion
                    // function still runs and the dialog is still dismissed.
                    if (result != null) {
                        theme.update();
                        PicassoCacheUtils.put(ResourceLoader.getPicasso2(), thumbnailFile, result);
                    }
                    done.invoke();
                    ProgressDialog dialog = progress.element;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
