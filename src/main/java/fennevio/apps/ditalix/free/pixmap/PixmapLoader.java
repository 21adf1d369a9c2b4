/*
 * Asset loader that decodes an image file into a ManagedPixmap, then crops, extracts a color map,
 * adjusts colors and rescales it per the parameters. loadAsync does all the work and parks the
 * result in a shared field, and loadSync hands it over and clears that field, so each loadAsync
 * must be followed by its loadSync before the next load on the same instance. If direct decoding
 * fails, ImageMagick converts the file to a temporary JPEG that is decoded instead. There are no
 * dependencies.
 */
package fennevio.apps.ditalix.free.pixmap;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.ExPixmapUtils;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.ColorData;
import fennevio.apps.ditalix.free.data.CropInfo;
import fennevio.apps.ditalix.free.data.TileMode;
import fennevio.apps.ditalix.free.engine.graphics.pixmap.ExPixmapLoader;
import fennevio.apps.ditalix.free.utils.FileUtils;

import java.io.File;

import org.imagemagick.ImageInfo;
import org.imagemagick.MagickImage;

import tiny.lib.log.Log;

public final class PixmapLoader extends AsynchronousAssetLoader<ManagedPixmap, PixmapLoader.PixmapParameters> {
    /**
     * Carries the result from loadAsync to loadSync.
     */
    ManagedPixmap pixmap;

    /**
     * Decodes through the app's resolver with no fallback and no processing; the caller must
     * dispose the returned pixmap.
     */
    public static ManagedPixmap loadPixmap(String filename) {
        final FileHandle file = DitalixWallpaper2.assetResolver.resolve(filename);
        return new ManagedPixmap(file);
    }

    public PixmapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public final void loadAsync (AssetManager manager, String fileName, FileHandle file, PixmapParameters parameter) {
        try {
            pixmap = new ManagedPixmap(file);
        } catch (Throwable t) {
            Log.info("ExPixmapLoader", "Error loading image", t);
            // Fall back to ImageMagick: convert the image to a temporary JPEG and load that instead
            try {
                final ImageInfo imageInfo = new ImageInfo(file.path());
                try {
                    final MagickImage image = new MagickImage(imageInfo);
                    try {
                        Log.debug("Loaded image: %s:%sx%s", image.getImageFormat(), image.getWidth(), image.getHeight());
                        // The temporary file name is fixed, so each fallback overwrites the
                        // previous conversion.
                        final File tempImage = FileUtils.getContentFileWithExt("temp/images", "current", ".jpg");
                        image.setFileName(tempImage.getAbsolutePath());
                        image.setImageFormat("JPG");
                        imageInfo.setQuality(80);
                        // A failed write throws, so the load below does not run. Any exception is
                        // caught, logged and rethrown.
                        if (!image.writeImage(imageInfo) || !tempImage.exists()) throw new GdxRuntimeException("Failed to write image!");

                        pixmap = new ManagedPixmap(ExPixmapLoader.resolveFileHandle(tempImage.getAbsolutePath()));
                    } finally {
                        // The native image and info are freed in reverse order of creation, even
                        // when writing or decoding fails.
                        image.destroyImages();
                    }
                } finally {
                    imageInfo.destroyImageInfo();
                }
            } catch (Throwable tt) {
                Log.debug("Error", tt);
                // Any fallback failure is rethrown with the file name, keeping the cause.
                throw new GdxRuntimeException("Error loading image: " + fileName, tt);
            }
        }

        // With no parameters, the decoded pixmap is returned as is.
        if (parameter != null) {
            // Crop runs only when the rectangle is non-empty and differs from the full image; for
            // example left 10, top 20, width 100, height 50 copies that region into a new 100x50
            // RGBA8888 pixmap and disposes the old one.
            if (parameter.crop != null && parameter.crop.isNotEmpty() && !parameter.crop.isEqual(pixmap.getWidth(), pixmap.getHeight())) {
                final ManagedPixmap oldPixmap = pixmap;
                final int x = parameter.crop.left, y = parameter.crop.top;
                final int width = parameter.crop.width(), height = parameter.crop.height();

                Log.info("Cropping pixmap to %s,%s-%sx%s", x, y, width, height);

                pixmap = new ManagedPixmap(width, height, Pixmap.Format.RGBA8888);
                pixmap.drawPixmap(oldPixmap, x, y, width, height, 0, 0, width, height);

                oldPixmap.dispose();
            }

            // Here the map is taken before any adjustment, so it reflects the cropped but
            // otherwise unaltered colors.
            if (!parameter.applyHsvFirst && parameter.colorMap != null && parameter.colorCount > 0) {
                if (parameter.tileMode == TileMode.Tile) {
                    ExPixmapUtils.buildTiledColorMap(pixmap, parameter.colorMap, parameter.colorCount, parameter.mapWidth, parameter.mapHeight);
                } else {
                    applyColorMap(pixmap, parameter.colorMap, parameter.mapWidth, parameter.mapHeight, parameter.colorCount);
                }
            }

            // In this order hue and saturation shift first, the map is taken from the shifted
            // colors, then brightness, contrast, gamma and inverse apply, and value comes last.
            if (parameter.applyHsvFirst) {
                ExPixmapUtils.adjustHsv(pixmap, 1.0, 1.0, 1.0, parameter.hue, parameter.saturation, 0);

                if (parameter.colorMap != null && parameter.colorCount > 0) {
                    if (parameter.tileMode == TileMode.Tile) {
                        ExPixmapUtils.buildTiledColorMap(pixmap, parameter.colorMap, parameter.colorCount, parameter.mapWidth, parameter.mapHeight);
                    } else {
                        applyColorMap(pixmap, parameter.colorMap, parameter.mapWidth, parameter.mapHeight, parameter.colorCount);
                    }
                }

                ExPixmapUtils.adjustColors(pixmap, parameter.brightness, parameter.contrast, parameter.gamma, parameter.inverse);
                ExPixmapUtils.adjustHsv(pixmap, 1.0, 1.0, 1.0, 0, 0, parameter.value);
            } else {
                // Without applyHsvFirst, every adjustment follows the color map.
                ExPixmapUtils.adjustColors(pixmap, parameter.brightness, parameter.contrast, parameter.gamma, parameter.inverse);
                ExPixmapUtils.adjustHsv(pixmap, 1.0, 1.0, 1.0, parameter.hue, parameter.saturation, parameter.value);
            }

            //Rescale image (if required)
            if (parameter.targetHeight > 0 || parameter.targetWidth > 0) {
                // With onlyIfSmaller, scaling happens only when a nonzero target is below the
                // current size: a target width of 800 rescales a 1920-wide image but leaves a
                // 640-wide one alone.
                if (!parameter.onlyIfSmaller
                        || (parameter.targetWidth != 0 && parameter.targetWidth < pixmap.getWidth())
                        || (parameter.targetHeight != 0 && parameter.targetHeight < pixmap.getHeight())) {
                    final Pixmap source = pixmap;
                    int targetWidth = parameter.targetWidth, targetHeight = parameter.targetHeight;

                    final ManagedPixmap output;
                    final int iw = source.getWidth(), ih = source.getHeight();
                    int scaledWidth, scaledHeight;

                    if (targetWidth == 0 && targetHeight == 0) {
                        output = null;
                    } else {
                        if (targetWidth == 0) {
                            // Width follows the aspect ratio: 1920x1080 with target height 540
                            // gives width round(1920*540/1080) = 960.
                            scaledWidth = Math.round(1f * iw * targetHeight / ih);
                            scaledHeight = targetHeight;
                        } else if (targetHeight == 0) {
                            scaledWidth = targetWidth;
                            // Height follows the aspect ratio: 1920x1080 with target width 960
                            // gives height 540.
                            scaledHeight = Math.round(1f * ih * targetWidth / iw);
                        } else if (parameter.keepAspect) {
                            // The ratio comes from the target on the image's longer side, so the
                            // other target is ignored: 2000x1000 with targets 1000x800 gives ratio
                            // 0.5 and a 1000x500 result.
                            final float ratio = (iw >= ih) ? 1f * targetWidth / iw : 1f * targetHeight / ih;
                            scaledWidth = Math.round(iw * ratio);
                            scaledHeight = Math.round(ih * ratio);
                        } else {
                            scaledWidth = targetWidth;
                            scaledHeight = targetHeight;
                        }
                        Log.debug("ExPixmapLoader", "Rescaling pixmap to %s x %s", scaledWidth, scaledHeight);
                        output = new ManagedPixmap(scaledWidth, scaledHeight, Pixmap.Format.RGBA8888);
                        // Drawing the whole source into a differently sized destination lets
                        // drawPixmap do the scaling.
                        output.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, scaledWidth, scaledHeight);
                    }

                    if (output != null) {
                        final ManagedPixmap oldPixmap = pixmap;
                        pixmap = output;
                        // The old pixmap is freed only after the new one takes its place.
                        oldPixmap.dispose();
                    }

                }
            }
        }
    }

    /**
     * When the map size equals the pixmap size, the map is built from the pixmap itself; otherwise
     * the image is scaled into a temporary RGB888 pixmap of map size, which drops alpha, and that
     * copy is freed after the map is built.
     */
    private static void applyColorMap(Pixmap pixmap, int[] colorMap, int colorMapWidth, int colorMapHeight, int colorCount) {
        if (pixmap.getWidth()==colorMapWidth && pixmap.getHeight()==colorMapHeight) {
            ExPixmapUtils.buildColorMap(pixmap, colorMap, colorCount);
        } else {
            ManagedPixmap letterColorsTempMap = new ManagedPixmap(colorMapWidth, colorMapHeight, Pixmap.Format.RGB888);
            letterColorsTempMap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, letterColorsTempMap.getWidth(), letterColorsTempMap.getHeight());
            ExPixmapUtils.buildColorMap(letterColorsTempMap, colorMap, colorCount);
            letterColorsTempMap.dispose();
        }
    }

    @Override
    public final Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, PixmapParameters parameter) {
     // This loader has no dependent assets.
     return null;
    }

    @Override
    public final ManagedPixmap loadSync (AssetManager manager, String fileName, FileHandle file, PixmapParameters parameter) {
        ManagedPixmap pixmap = this.pixmap;
        // Clearing the field hands ownership to the asset manager and leaves the loader ready for
        // the next load.
        this.pixmap = null;
        return pixmap;
    }

    /**
     * Every option defaults to zero, false or null, which skips crop, color map and rescaling.
     */
    static public final class PixmapParameters extends AssetLoaderParameters<ManagedPixmap> {
        public float brightness, gamma, contrast;
        public float hue, saturation, value;
        public boolean inverse, keepAspect, onlyIfSmaller, applyHsvFirst, extraFlag;
        public TileMode tileMode;
        public int[] colorMap;
        public int colorCount;
        public int mapWidth, mapHeight;
        public int targetWidth, targetHeight;
        public CropInfo crop;

        public PixmapParameters() {
        }

        /**
         * Copies only the color adjustments; crop, map, tiling and scaling options keep their
         * defaults.
         */
        public PixmapParameters(ColorData cd) {
            this.brightness = cd.brightness;
            this.contrast = cd.contrast;
            this.gamma = cd.gamma;
            this.inverse = cd.inverse;
            this.hue = cd.hue;
            this.saturation = cd.saturation;
            this.value = cd.value;
        }
    }
}
