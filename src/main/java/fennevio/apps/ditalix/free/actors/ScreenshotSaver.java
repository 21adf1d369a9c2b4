/*
 * Captures a rectangle of the current frame buffer, flips its rows into top-down order and saves
 * it as a PNG on the stage's single-thread executor. The frame-buffer read and flip happen in run
 * on the calling thread. The nested task writes the PNG, decodes that file again through
 * BitmapLoader and re-encodes the decoded bitmap over the same path. It then posts the bitmap, or
 * null on failure, to the callback on the UI thread.
 */
package fennevio.apps.ditalix.free.actors;

import android.graphics.Bitmap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import tiny.lib.misc.UiThread;
import tiny.lib.misc.events.BitmapLoader;
import tiny.lib.log.Log;

final class ScreenshotSaver implements Runnable {
    private static final String TAG = "Screen";
    final ShapesStage stage;
    final int x, y, width, height;
    final String path;
    final ShapesStage.BitmapCallback callback;

    ScreenshotSaver(final ShapesStage stage, final int x, final int y, final int width, final int height, final String path, final ShapesStage.BitmapCallback callback) {
        this.stage = stage;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Reads the GL frame buffer, so run must execute on the thread that holds the GL context.
        final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, width, height);
        final ByteBuffer pixels = pixmap.getPixels();
        final byte[] lines = new byte[width * height * 4];
        final int numBytes = width * 4;
        // Flip the rows vertically
        for (int i = 0; i < height; i++) {
            // GL returns rows bottom-up, so output row i takes source row height - i - 1: with
            // height 3, output rows 0, 1, 2 come from source rows 2, 1, 0; each row is width * 4
            // RGBA bytes.
            pixels.position((height - i - 1) * numBytes);
            pixels.get(lines, i * numBytes, numBytes);
        }
        // clear resets the position to 0 so put overwrites the buffer from its start, not from
        // where the last get stopped.
        pixels.clear();
        pixels.put(lines);
        stage.executor.submit(new Runnable() {
            @Override
            public final void run() {
                OutputStream stream = null;
                Bitmap ret = null;
                try {
                    try {
                        PixmapIO.writePNG(new FileHandle(path), pixmap);
                    } finally {
                        // Runs even when writing throws, so the native pixmap memory is released
                        // before the slower decode step.
                        pixmap.dispose();
                    }
                    ret = BitmapLoader.decodeSampled(path);
                    if (ret != null) {
                        stream = new BufferedOutputStream(new FileOutputStream(path), 8192);
                        ret.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                } catch (Exception e) {
                    Log.error(TAG, "run()", e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            Log.error(TAG, "run()", e);
                            // ret is non-null here because the stream is only opened after a
                            // non-null decode; a failed close recycles it and the callback gets
                            // null.
                            ret.recycle();
                            ret = null;
                        }
                    }
                    if (callback != null) {
                        final Bitmap btm = ret;
                        UiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onBitmapReady(btm);
                            }
                        });
                    }
                }
            }
        });
    }
}
