/*
 * Shows a chosen background full screen for cropping and, when the download button is pressed,
 * saves it and returns it to the caller as JSON under the "background" extra. onCreate parses the
 * background from saved state or the intent and stores it in the notNull image delegate. It then
 * decodes a bitmap in an AsyncKt task via decodeBitmap, which also resets the image's crop to the
 * decoded bounds, and shows the result either as a croppable image or as a repeating tile. The
 * button handler copies the crop rectangle from the view into that same shared image object. It
 * then either crops a gallery media file with ImageMagick or saves a database record, and for
 * remote sources it also starts a download request. Loading and error states go through the
 * LoadingErrorView helper, using getters backed by the delegates array.
 */
package fennevio.apps.ditalix.free.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.files.FileHandle;
import com.melnykov.fab.FloatingActionButton;

import rx.AsyncContextSubscriber;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.CropInfo;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.TileMode;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.base.LoadingErrorView;
import fennevio.apps.ditalix.free.ui.base.OrientationLockable;
import fennevio.apps.ditalix.free.utils.FileUtils;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.ThumbnailRequestHandler;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;
import fennevio.apps.ditalix.free.utils.requests.BackgroundDownloadRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadOnlyProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.imagemagick.ImageInfo;
import org.imagemagick.MagickImage;

import rx.Observable;
import rx.Subscriber;

import tiny.lib.ads.AdInjector;
import tiny.lib.async.AsyncKt;
import tiny.lib.async.BitmapOptionsKt;
import tiny.lib.async.DisplayMetricsKt;
import tiny.lib.async.LogKt;
import tiny.lib.async.WeakContextTask;
import tiny.lib.async.WeakReferenceKt;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BindingActivity;
import tiny.lib.misc.app.BoundViewsKt;
import tiny.lib.views.cropview.view.ImageCropView;

@LayoutAnnotation(value = "R.layout.image_preview_activity")
public final class ImagePreviewActivity extends BindingActivity implements OrientationLockable, LoadingErrorView {

    private static final String TAG = "ThemePreviewActivity";

    /**
     * Property metadata passed to each delegate's getValue or setValue. The array position is the
     * contract: getters use fixed indexes (0 loadingView through 8 downloadButton, with 6
     * wallpaper and 7 image), so reordering entries would hand a delegate the wrong property.
     */
    static final KProperty[] delegates = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "loadingView",
                    "getLoadingView()Landroid/view/View;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "errorView",
                    "getErrorView()Landroid/view/View;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "errorRetryButton",
                    "getErrorRetryButton()Landroid/widget/TextView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "errorMessage",
                    "getErrorMessage()Landroid/widget/TextView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "progressView",
                    "getProgressView()Landroid/view/View;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "itemsView",
                    "getItemsView()Ltiny/lib/views/cropview/view/ImageCropView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "wallpaper",
                    "getWallpaper()Lfahrbot/apps/ditalix/free/graphics/DitalixWallpaperListener;")),
            (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "image",
                    "getImage()Lfahrbot/apps/ditalix/free/data/model/DitalixBackground;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(ImagePreviewActivity.class), "downloadButton",
                    "getDownloadButton()Lcom/melnykov/fab/FloatingActionButton;"))};

    public static final Companion Companion = new Companion((byte) 0);

    private final ReadOnlyProperty loadingView$delegate;

    private final ReadOnlyProperty errorView$delegate;

    private final ReadOnlyProperty errorRetryButton$delegate;

    private final ReadOnlyProperty errorMessage$delegate;

    private final ReadOnlyProperty progressView$delegate;

    private final ReadOnlyProperty itemsView$delegate;

    private final Lazy wallpaper$delegate;

    private final ReadWriteProperty image$delegate;

    private final ReadOnlyProperty downloadButton$delegate;
    
    /**
     * Each view field is a delegate read through the getter that uses the matching delegates
     * index. Only image is writable, and onCreate sets it once.
     */
    public ImagePreviewActivity() {
        this.loadingView$delegate = BoundViewsKt.bindView(this, null);

        this.errorView$delegate = BoundViewsKt.bindView(this, null);

        this.errorRetryButton$delegate = BoundViewsKt.bindView(this, null);

        this.errorMessage$delegate = BoundViewsKt.bindView(this, null);

        this.progressView$delegate = BoundViewsKt.bindView(this, null);

        this.itemsView$delegate = BoundViewsKt.bindView(this, null);

        // Built on first access by DefaultSettingsFactory, which yields a DitalixWallpaper2
        // created with false. NONE mode does no locking, so the first access must come from a
        // single thread.
        this.wallpaper$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE,
                (Function0) DefaultSettingsFactory.INSTANCE);

        // notNull delegate: getImage throws IllegalStateException until onCreate stores the parsed
        // background, so nothing may read the image before that point.
        this.image$delegate = Delegates.INSTANCE.notNull();

        this.downloadButton$delegate = BoundViewsKt.bindView(this, null);
    }

    /**
     * Holds no state; the public byte constructor only forwards to the private one to build the
     * single Companion instance.
     */
    public static final class Companion { 
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Static route the onCreate loader uses to reach decodeBitmap. Besides decoding, it overwrites
     * the image's crop with the decoded bounds, which the download button later reads.
     */
    public static final Bitmap loadBitmap(ImagePreviewActivity activity, DitalixBackground background)
            throws FileNotFoundException {
        return activity.decodeBitmap(background);
    }

    @Override
    public void showError(int messageRes, int actionRes, Function0<Unit> onClickError) {
        // Rejects a null callback before handing the message, action label and click callback to
        // the shared error-state helper.
        Intrinsics.checkParameterIsNotNull(onClickError, "onClickError");
        LoadingErrorView.LoadingErrorViewHelper.showErrorState((LoadingErrorView) this, messageRes, actionRes,
                onClickError);
    }

    @Override
    public void setLoading(boolean loading) {
        // Toggles the loading state through the same helper; onCreate turns it on before decoding,
        // and the success block turns it off.
        LoadingErrorView.LoadingErrorViewHelper.applyLoadingState((LoadingErrorView) this, loading);
    }

    @Override
    public View getContentView() {
        // The crop view counts as the content that the helper shows or hides around the loading
        // and error states.
        return (View) this.getItemsView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the launching intent, so a recreated activity keeps the
        // background it had. Either source may be missing, which leaves null for fromJson.
        String imageJson = null;
        if (savedInstanceState != null) {
            imageJson = savedInstanceState.getString("background");
        }

        if (imageJson == null) {
            imageJson = this.getIntent().getStringExtra("background");
        }

        final DitalixBackground background = DitalixBackground.fromJson(imageJson);
        // A missing or unparseable background closes the activity at once. The rest of setup,
        // including the download button and the ad, only happens with a valid image.
        if (background == null) {
            this.finish();
        } else {
            // Grid and outer background stay off until an untiled bitmap arrives, so the empty
            // view shows no crop guides while loading.
            this.getItemsView().initialize();
            this.getItemsView().setDrawGrid(false);
            this.getItemsView().setDrawOuterBackground(false);
            ActionBar supportActionBar = this.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle((int) R.string.preview);
            }

            // The up arrow is routed to onSupportNavigateUp, which treats it as back.
            supportActionBar = this.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }

            // Must come before the loader below, because the background task reads the image
            // through getImage.
            this.image$delegate.setValue(this, ImagePreviewActivity.delegates[7], background);
            LoadingErrorView.LoadingErrorViewHelper.applyLoadingState((LoadingErrorView) this, true);
            
            // Decoding runs inside an AsyncKt task tied to the activity. Results and errors come
            // back through task.runAsync blocks, which receive the activity as their target and
            // update the views.
            AsyncKt.executeOnContext(this, new Function1() {
                @Override
                public final Object invoke(Object receiver) {
                    WeakContextTask task = (WeakContextTask) receiver;
                    Intrinsics.checkParameterIsNotNull(task, "$receiver");
                    try {
                        // Also resets image.data.crop to the decoded bounds as a side effect.
                        // Missing files, non-numeric media ids and null decodes all surface here
                        // as exceptions.
                        final Bitmap bitmap = ImagePreviewActivity.loadBitmap(ImagePreviewActivity.this,
                                ImagePreviewActivity.this.getImage());

                        task.runAsync(new Function1() {
                            @Override
                            public final Object invoke(Object target) {
                                ImagePreviewActivity activity = (ImagePreviewActivity) target;
                                Intrinsics.checkParameterIsNotNull(activity, "$receiver");
                                // Untiled images go into the crop view with guides. Tiled ones
                                // become a repeating background and the image is cleared, so
                                // getDrawable() returns null and the download handler resets the
                                // crop instead of reading one.
                                if (activity.getImage().backgroundData.tileMode == TileMode.None) {
                                    activity.getItemsView().setImageBitmap(bitmap);
                                    activity.getItemsView().setDrawGrid(true);
                                    activity.getItemsView().setDrawOuterBackground(true);
                                } else {
                                    // The drawable takes its density from the application-wide
                                    // resources.
                                    BitmapDrawable drawable = new BitmapDrawable(
                                            AppHub.instance.getResources(), bitmap);

                                    drawable.setTileModeXY(Shader.TileMode.REPEAT,
                                            Shader.TileMode.REPEAT);
                                    activity.getItemsView().setBackground((Drawable) drawable);

                                    activity.getItemsView().setImageBitmap(null);
                                    activity.getItemsView().setDrawGrid(false);
                                    activity.getItemsView().setDrawOuterBackground(false);
                                }

                                LoadingErrorView.LoadingErrorViewHelper.applyLoadingState(
                                        (LoadingErrorView) activity, false);

                                return Unit.INSTANCE;
                            }
                        });
                    } catch (Exception error) {
                        // Any failure replaces the loading state with an error whose only action
                        // closes the activity. The view update is scheduled first, and the error
                        // is logged afterwards.
                        task.runAsync(new Function1() {
                            @Override
                            public final Object invoke(Object target) {
                                ImagePreviewActivity.this.showError(
                                        R.string.message_content_download_error, R.string.close,
                                        new Function0<Unit>() {
                                            @Override
                                            public final Unit invoke() {
                                                ImagePreviewActivity.this.finish();
                                                return Unit.INSTANCE;
                                            }
                                        });
                                return Unit.INSTANCE;
                            }
                        });

                        LogKt.logError(task, "Error", error);
                    }

                    return Unit.INSTANCE;
                }
            });
            // The handler first copies the crop from the view into the shared image object, then
            // saves in the background. The remote download at the end starts right after that task
            // is scheduled, not after it finishes.
            this.getDownloadButton().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                
                @Override
                public final void onClick(View view) {
                    if (ImagePreviewActivity.this.getItemsView().getDrawable() != null) {
                        // The crop view returns a rectangle in the image's own coordinates, using
                        // crop.right and crop.bottom as the image size. decodeBitmap set the crop
                        // to (0, 0, width, height), so a 1080x1920 decode passes 1080 and 1920.
                        Rect cropRect = ImagePreviewActivity.this.getItemsView()
                                .getCropRect(ImagePreviewActivity.this.getImage()
                                        .getData().crop.right,
                                        ImagePreviewActivity.this.getImage()
                                                .getData().crop.bottom);
                        
                        ImagePreviewActivity.this.getImage().getData().crop.set(
                                cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
                    } else {
                        // No drawable means a tiled or not-yet-loaded image, so there is no user
                        // crop to keep.
                        ImagePreviewActivity.this.getImage().getData().crop.reset();
                    }

                    AppHub.getDialogs();
                    DialogFactory.ProgressBuilder builder = new DialogFactory.ProgressBuilder();
                    builder.setDefaultTitle();
                    builder.setMessageRes(R.string.title_working);
                    
                    final ProgressDialog dialog = builder.create();
                    // Non-cancelable, so the user cannot dismiss it while the file is still being
                    // written.
                    dialog.setCancelable(false);
                    
                    AsyncKt.executeOnContext(ImagePreviewActivity.this, new Function1() {
                        @Override
                        public final Object invoke(Object receiver) {
                            try {
                                WeakContextTask task = (WeakContextTask) receiver;
                                Intrinsics.checkParameterIsNotNull(task, "$receiver");
                                // Only backgrounds without a local file take this branch: the
                                // media item is copied to a temp file and cropped to a JPEG, which
                                // becomes the image's file and thumbnail. This branch returns
                                // without touching the database.
                                if (ImagePreviewActivity.this.getImage().file == null) {
                                    task.runAsync(new Function1() {
                                        @Override
                                        public final Object invoke(Object target) {
                                            dialog.show();
                                            return Unit.INSTANCE;
                                        }
                                    });

                                    // The temp copy lives under the gallery content directory,
                                    // named by the media id, and the finally below deletes it
                                    // whether or not the crop succeeds.
                                    File tempFile = FileUtils.getContentFileWithExt("backgrounds/images/gallery",
                                            ImagePreviewActivity.this.getImage().getData().id, "tmp");
                                    
                                    Closeable outputCloseable = (Closeable) (new FileOutputStream(tempFile));
                                    
                                    Throwable outputError = null;

                                    try {
                                        FileOutputStream stream = (FileOutputStream) outputCloseable;
                                        String mediaId = ImagePreviewActivity.this.getImage().getData().id;
                                        Intrinsics.checkExpressionValueIsNotNull(mediaId, "image.data.id");
                                        
                                        // The media id string must parse as a long. A non-numeric
                                        // id throws NumberFormatException, and the outer catch
                                        // turns that into a dismissed dialog and a rethrow.
                                        Closeable inputCloseable = (Closeable) ThumbnailRequestHandler.MediaStoreUtils
                                                .openMediaInputStream(Long.parseLong(mediaId));
                                        Throwable inputError = null;
                                        
                                        try {
                                            // Copies with an 8192-byte buffer and flushes before
                                            // both streams close, so the file is complete when
                                            // ImageMagick reads it.
                                            kotlin.io.ByteStreamsKt.copyTo((InputStream) inputCloseable, (OutputStream) stream, 8192);
                                            stream.flush();
                                        } catch (Throwable error) {
                                            inputError = error;
                                            throw error;
                                        } finally {
                                            // closeFinally closes the stream; if the copy already
                                            // failed, it attaches any close failure as suppressed,
                                            // so the original error is the one thrown.
                                            CloseableKt.closeFinally(inputCloseable, inputError);
                                        }
                                    } catch (Throwable error) {
                                        outputError = error;
                                        throw error;
                                    } finally {
                                        CloseableKt.closeFinally(outputCloseable, outputError);
                                    }

                                    ImageInfo imageInfo = new ImageInfo(tempFile.getAbsolutePath());
                                    MagickImage magickImage = new MagickImage(imageInfo);
                                    CropInfo info = ImagePreviewActivity.this.getImage().getData().crop;
                                    // Geometry is width x height + left offset + top offset; a
                                    // 1080x1920 crop starting at (100, 50) gives 1080x1920+100+50.
                                    String cmd = info.width() + "x" + info.height() + "+" + info.left +
                                            "+" + info.top;

                                    String galleryDir = "backgrounds/images/gallery/" + ImagePreviewActivity.this.getImage().getData().id;
                                    String imageId = ImagePreviewActivity.this.getImage().getData().id;
                                    info = ImagePreviewActivity.this.getImage().getData().crop;
                                    // The output name encodes all four crop edges inside a per-id
                                    // directory. For id 42 with crop (100, 50, 1180, 1970) it is
                                    // 42_100-50-1180-1970 with a .jpg extension under
                                    // backgrounds/images/gallery/42, so different crops of one
                                    // item get separate files.
                                    File cropResultName = FileUtils.getContentFileWithExt(galleryDir, imageId + "_" + (info.left + "-" + info.top + "-" + info.right + "-" + info.bottom),
                                            ".jpg");

                                    // Large crops are downscaled to fill 2048x1280
                                    String resizeCmd = (ImagePreviewActivity.this.getImage().getData().crop.width() > 2048
                                            || ImagePreviewActivity.this.getImage().getData().crop.height() > 1280) ? "2048x1280^" : null;

                                    try {
                                        // A crop within 2048 wide and 1280 high passes a null
                                        // resize and keeps its size. A 1080x1920 crop exceeds 1280
                                        // in height, so it gets the 2048x1280^ resize.
                                        magickImage.transformImage(cmd, resizeCmd);
                                        magickImage.setImageFormat("JPG");
                                        magickImage.setFileName(cropResultName.getAbsolutePath());
                                        magickImage.writeImage(imageInfo);
                                    } finally {
                                        // Native image memory is released and the temp copy
                                        // deleted even when the transform or the write throws.
                                        magickImage.destroyImages();
                                        imageInfo.destroyImageInfo();
                                        tempFile.delete();
                                    }
                                    // The saved JPEG already holds only the cropped area, so the
                                    // crop is cleared, and file and thumbnail point at the new
                                    // image.
                                    ImagePreviewActivity.this.getImage().getData().crop.reset();
                                    ImagePreviewActivity.this.getImage().file = cropResultName.getAbsolutePath();
                                    ImagePreviewActivity.this.getImage().thumbnail = cropResultName.getAbsolutePath();

                                    // Returning here keeps the database path below from running.
                                    // The caller gets RESULT_OK (-1) with the updated image as
                                    // JSON.
                                    return task.runAsync(new Function1() {
                                        @Override
                                        public final Object invoke(Object target) {
                                            ImagePreviewActivity activity = (ImagePreviewActivity) target;
                                            Intrinsics.checkParameterIsNotNull(activity, "$receiver");
                                            dialog.dismiss();
                                            activity.setResult(
                                                    -1, (new Intent()).putExtra("background",
                                                            activity.getImage().toJson()));

                                            activity.finish();

                                            return Unit.INSTANCE;
                                        }
                                    });
                                }
                                
                                // Images that already have a file are saved as a record. An
                                // existing row with the same remoteId lends its _id so that
                                // update() targets that row, and the user's crop is carried onto
                                // the new copy.
                                DitalixBackground old = (DitalixBackground) 
                                        DataFactory.INSTANCE.getBackgrounds().map()
                                                .whereArgs("remoteId = ?", ImagePreviewActivity.this.getImage().remoteId).fetchOne();
                                
                                final DitalixBackground newBack = ImagePreviewActivity.this.getImage().createNew();
                                Intrinsics.checkExpressionValueIsNotNull(newBack, "newBack");
                                newBack.getData().crop = ImagePreviewActivity.this.getImage().getData().crop;
                                if (old != null) {
                                    newBack._id = old._id;
                                }

                                newBack.update();
                                // Result and finish are posted to the main thread because this
                                // code runs inside the background task.
                                ImagePreviewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        ImagePreviewActivity.this.setResult(Activity.RESULT_OK, (new Intent()).putExtra("background",
                                                newBack.toJson()));
                                        ImagePreviewActivity.this.finish();
                                    }
                                });
                                return Unit.INSTANCE;

                            } catch (Throwable error) {
                                ((WeakContextTask) receiver).runAsync(new Function1() {
                                    @Override
                                    public final Object invoke(Object target) {
                                        dialog.dismiss();
                                        return Unit.INSTANCE;
                                    }
                                });
                                // Any failure, checked or not, first schedules the dialog
                                // dismissal and is then rethrown unchanged through sneakyThrow, so
                                // the task sees the original Throwable.
                                throw ImagePreviewActivity.sneakyThrow(error);
                            }
                        }
                    });

                    // For remote sources, a BackgroundDownloadRequest for the id is started and
                    // subscribed. Its errors are only logged by LogRequestError and do not affect
                    // the saved result.
                    BackgroundSource from = ImagePreviewActivity.this.getImage().getData().from;
                    Intrinsics.checkExpressionValueIsNotNull(from, "image.data.from");
                    if (from.isRemote()) {
                        String id = ImagePreviewActivity.this.getImage().backgroundData.id;
                        Intrinsics.checkExpressionValueIsNotNull(id, "image.backgroundData.id");
                        Observable observable = ResourceLoader.observeRequestWithStart((ApiRequest) (new BackgroundDownloadRequest(id)));
                        // The subscriber holds the activity through a weak reference, so a pending
                        // request does not keep a finished activity in memory.
                        WeakReference reference = WeakReferenceKt.weakRef(ImagePreviewActivity.this);
                        AsyncContextSubscriber subscriber = new AsyncContextSubscriber<>(reference);
                        subscriber.onError((Function1) LogRequestError.INSTANCE);
                        Intrinsics.checkExpressionValueIsNotNull(observable.subscribe((Subscriber) subscriber), "subscribe(AsyncContextSu\u2026).let { it.block(); it })");
                    }
                }
            }));
            // The button appears only after a background has been parsed, and a vertical banner is
            // then injected into this activity.
            this.getDownloadButton().show();
            AdInjector.getInstance().injectBanner((Activity) this, AdInjector.OrientationFlags.VERTICAL);
        }
    }

    /**
     * Decodes in two passes: a bounds-only read, then a full decode from a reopened stream, since
     * the first stream is consumed and closed. Gallery items are read from the media store by
     * numeric id, and others from image.file via a FileHandle. Either way the crop is rewritten to
     * (0, 0, width, height) from the bounds.
     */
    private final Bitmap decodeBitmap(DitalixBackground image) throws FileNotFoundException {
        Throwable realBackground;
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.Options bitmapSize;
        // The source is matched by comparing names with a null-safe equality check.
        if (Intrinsics.areEqual((Object) BackgroundSource.Gallery.name, (Object) image.backgroundData.from.name)) {
            Closeable boundsStream = (Closeable) ThumbnailRequestHandler.MediaStoreUtils
                    .openMediaInputStream(Long.parseLong(image.getData().id));
            realBackground = null;

            try {
                bitmapSize = BitmapOptionsKt.readBounds(options, (InputStream) boundsStream);
            } catch (Throwable error) {
                realBackground = error;
                throw error;
            } finally {
                CloseableKt.closeFinally(boundsStream, realBackground);
            }

            // The sample size comes from the screen metrics, and the returned options drive both
            // the crop size and the full decode.
            BitmapFactory.Options sampledOptions = BitmapOptionsKt.setSampleSizeForMetrics(bitmapSize, 
                    DisplayMetricsKt.getDisplayMetrics2(this));

            image.getData().crop.set(0, 0, sampledOptions.outWidth, sampledOptions.outHeight);
            Closeable bitmapStream = (Closeable) ThumbnailRequestHandler.MediaStoreUtils
                    .openMediaInputStream(Long.parseLong(image.getData().id));
            realBackground = null;

            Bitmap cropBitmap;
            try {
                cropBitmap = BitmapOptionsKt.decodeStream(sampledOptions, (InputStream) bitmapStream);
                // A null decode becomes a KotlinNullPointerException, which the onCreate loader
                // catches and shows as a download error.
                if (cropBitmap == null) {
                    Intrinsics.throwNpe();
                }
            } catch (Throwable error) {
                realBackground = error;
                throw error;
            } finally {
                CloseableKt.closeFinally(bitmapStream, realBackground);
            }
            return cropBitmap;
        } else {
            FileHandle handle = FileUtils.getFileHandle(image.file);
            Closeable boundsStream = (Closeable) handle.read();
            
            realBackground = null;

            try {
                InputStream it = (InputStream) boundsStream;
                bitmapSize = BitmapOptionsKt.readBounds(options, it);
            } catch (Throwable error) {
                realBackground = error;
                throw error;
            } finally {
                CloseableKt.closeFinally(boundsStream, realBackground);
            }

            // The crop here uses the raw bounds from the first pass.
            image.getData().crop.set(0, 0, bitmapSize.outWidth, bitmapSize.outHeight);
            BitmapOptionsKt.setSampleSizeForMetrics(bitmapSize, DisplayMetricsKt.getDisplayMetrics2(this));

            // Untiled images are decoded through the file handle; tiled ones are decoded by path
            // and then rescaled.
            if (image.backgroundData.tileMode == TileMode.None) {
                Closeable bitmapStream = (Closeable) handle.read();
                realBackground = null;

                Bitmap originalBmp;
                try {
                    InputStream stream = (InputStream) bitmapStream;
                    originalBmp = BitmapOptionsKt.decodeStream(options, stream);
                } catch (Throwable error) {
                    realBackground = error;
                    throw error;
                } finally {
                    CloseableKt.closeFinally(bitmapStream, realBackground);
                }

                if (originalBmp == null) {
                    Intrinsics.throwNpe();
                }

                return originalBmp;
            } else {
                // Tiled backgrounds are upscaled for high-density screens
                float scale = Math.max(1.0F,
                        (float) DisplayMetricsKt.getDisplayMetrics2(this).densityDpi / 240.0F);
                String imagePath = image.file;
                Intrinsics.checkExpressionValueIsNotNull(imagePath, "image.file");
                // Clears bounds-only mode on the shared options, in case the earlier bounds read
                // left it set, so decodeFile returns pixels and not just dimensions.
                options.inJustDecodeBounds = false;
                Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);

                if (decoded == null) {
                    Intrinsics.throwNpe();
                }

                Bitmap bitmap = decoded;
                // At densityDpi 480 the scale is 480 / 240 = 2.0, so a 256x256 tile becomes
                // 512x512. At 160 dpi the ratio 0.67 is raised to 1.0, and the size stays the
                // same.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() * scale),
                        (int) ((float) bitmap.getHeight() * scale), true);
                // Recycles only when a new bitmap was made; at scale 1.0 the call can hand back
                // the same object, and recycling it would spoil the bitmap being returned.
                if (scaledBitmap != bitmap) {
                    bitmap.recycle();
                }
                Intrinsics.checkExpressionValueIsNotNull(scaledBitmap, "bmp");
                return scaledBitmap;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back key; returning true marks it as handled.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final FloatingActionButton getDownloadButton() {
        return (FloatingActionButton) this.downloadButton$delegate
                .getValue(this, delegates[8]);
    }

    @Override
    public View getLoadingView() {
        return (View) this.loadingView$delegate.getValue(this, ImagePreviewActivity.delegates[0]);
    }

    @Override
    public View getErrorView() {
        return (View) this.errorView$delegate.getValue(this, ImagePreviewActivity.delegates[1]);
    }

    @Override
    public TextView getErrorRetryButton() {
        return (TextView) this.errorRetryButton$delegate
                .getValue(this, ImagePreviewActivity.delegates[2]);
    }

    @Override
    public TextView getErrorMessage() {
        return (TextView) this.errorMessage$delegate.getValue(this, ImagePreviewActivity.delegates[3]);
    }

    @Override
    public View getProgressView() {
        return (View) this.progressView$delegate.getValue(this, ImagePreviewActivity.delegates[4]);
    }

    /**
     * Crop view that both shows the image and, through getCropRect, supplies the crop that the
     * download handler saves.
     */
    public final ImageCropView getItemsView() {
        return (ImageCropView) this.itemsView$delegate.getValue(this, delegates[5]);
    }

    /**
     * The same object the download handler mutates (crop, file, thumbnail) before serializing it
     * as the result.
     */
    public final DitalixBackground getImage() {
        return (DitalixBackground) this.image$delegate.getValue(this, delegates[7]);
    }

    /**
     * Throws any Throwable unchanged without declaring it. T is inferred as an unchecked type at
     * the call site and the cast is erased, and the RuntimeException return type lets callers
     * write throw so the call reads as an unconditional exit.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
