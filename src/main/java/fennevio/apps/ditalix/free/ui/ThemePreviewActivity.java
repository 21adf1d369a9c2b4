/*
 * Previews one theme in a libGDX wallpaper view and lets the user save it into the local database.
 * onCreate reads the theme JSON from saved state or the launch intent, stores the parsed theme in
 * a not-null delegate, attaches the lazily built DitalixWallpaper2 to the wallpaperView container
 * and shows the theme on it. A click on the download button starts a background task and,
 * alongside it, a ThemeDownloadRequest whose errors are only logged. The task saves shapes, the
 * remote background and the theme, asking first when that remote id is already stored, then
 * finishes with the theme's id. Admin menu actions go to ThemeAdminHelpers, and Back deletes the
 * theme's thumbnail on a cached executor.
 */
package fennevio.apps.ditalix.free.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadOnlyProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.GdxModernApplication;
import com.melnykov.fab.FloatingActionButton;

import rx.Observable;
import rx.Subscriber;
import rx.SubscriberBuilder;

import fennevio.apps.ditalix.free.LiveWallpaperConfig;
import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.data.DataFactory;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.base.OrientationLockable;
import fennevio.apps.ditalix.free.ui.base.RequestProxyActivity;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeAdminActions;
import fennevio.apps.ditalix.free.ui.fragments.browsers.themes.ThemeAdminGroupedBrowser;
import fennevio.apps.ditalix.free.utils.FileUtils;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.AdminThemeListRequest;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeDownloadRequest;

import java.util.List;

import tiny.lib.ads.AdInjector;
import tiny.lib.async.AsyncKt;
import tiny.lib.async.WeakContextTask;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;
import tiny.lib.net.connectivity.TaskExecutors;
import tiny.lib.log.Log;
import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BoundViewsKt;
import tiny.lib.misc.ui.BannerSettings;

@LayoutAnnotation(layout = "R.layout.theme_preview_activity")
public final class ThemePreviewActivity
        extends GdxModernApplication implements OrientationLockable, ThemeAdminActions
{

    /**
     * Delegate for the container view; it, downloadButton and theme are read with the KProperty at
     * index 0, 2 and 3 of the static properties array.
     */
    private final ReadOnlyProperty wallpaperView;
    /**
     * Built by CreateDefaultHolder on the first getComponent() call; LazyThreadSafetyMode.NONE
     * means no locking, and the shown code reaches it only from onCreate.
     */
    private final Lazy component;
    private final ReadOnlyProperty downloadButton;
    /**
     * Not-null delegate: reading it before onCreate assigns a parsed theme throws
     * IllegalStateException, so getPreviewTheme, ClearCacheTask and the three result actions all
     * depend on that assignment.
     */
    private final ReadWriteProperty theme;

    @Override
    public final void showInfo(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminHelpers.showInfo(theme);
    }

    @Override
    public final void approve(ThemeData theme, boolean approve) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminHelpers.approve(this, theme, approve);
    }

    @Override
    public final boolean handleMenuItem(int menuId, ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        return ThemeAdminHelpers.handleMenuItem(this, menuId, theme);
    }

    @Override
    public final void delete(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminHelpers.delete(this, theme);
    }

    @Override
    public final void publish(ThemeData theme, boolean publish) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminHelpers.publish(this, theme, publish);
    }

    @Override
    public final void showAllFromUser(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        // The author's admin list in the fragment host, from the request openAdminBrowser builds.
        AdminThemeListRequest request = ThemeAdminGroupedBrowser.Companion.getDefaultRequest().copy(-1, 0);
        // The copied request is narrowed to this theme's author before it is serialized.
        request.setAuthor(theme.author);
        // RequestProxyActivity receives the fragment class to show under "clazz", plus the request
        // packed into the extras via toBundle under the "request" name.
        startActivity(new Intent(this, RequestProxyActivity.class).putExtra("clazz", ThemeAdminGroupedBrowser.class)
                .putExtras(request.toBundle("request", new Bundle())));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and so before any view or GDX surface is set up.
        OrientationLockable.OrientationHelper.INSTANCE.lockOrientation(this);
        super.onCreate(savedInstanceState);
        // A "theme" string in saved state wins; the intent extra is read only when saved state is
        // absent or has no such string.
        String json = savedInstanceState != null ? savedInstanceState.getString("theme") : null;
        if (json == null)
            json = this.getStringExtra("theme");
        DitalixTheme theme = DitalixTheme.fromJson(json);
        // When fromJson returns null the activity finishes at once and none of the setup below
        // runs, including the download button and banner.
        if (theme == null) {
            finish();
        } else {
            Intrinsics.checkParameterIsNotNull(theme, "<set-?>");
            // Must happen before the first getPreviewTheme call just below, which would throw
            // while the delegate is unset.
            this.theme.setValue(this, properties[3], (Object) theme);
            this.getPreviewTheme().updateFieldsData();
            ActionBar titleBar = this.getSupportActionBar();
            if (titleBar != null)
                titleBar.setTitle((CharSequence) this.getPreviewTheme().name);
            ActionBar homeBar = this.getSupportActionBar();
            if (homeBar != null)
                homeBar.setDisplayHomeAsUpEnabled(true);
            ((ViewGroup) this.wallpaperView.getValue(this, properties[0])).addView(initializeForView(
                    (ApplicationListener) this.getComponent(),
                    LiveWallpaperConfig.createConfiguration()), BannerSettings.getInstance().getLayoutParams());
            // Follows the initializeForView call that wraps this same lazy component in a GDX view
            // inside wallpaperView, laid out with the banner layout params, so the theme is shown
            // in the view just attached.
            this.getComponent().showTheme(this.getPreviewTheme());
            // The button appears only once a theme has been parsed, so clicks always have a
            // preview theme to read.
            this.getDownloadButton().show();

            // Each click starts two things that do not wait for each other: the local save task
            // and the remote ThemeDownloadRequest.
            getDownloadButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // executeOnContext hands the block a WeakContextTask for this activity; the
                    // runAsync calls below pass later steps back with the activity as their
                    // receiver.
                    AsyncKt.executeOnContext(ThemePreviewActivity.this,
                            (Function1) (new Function1() {
                                @Override
                                public Object invoke(Object receiver) {
                                    final WeakContextTask<ThemePreviewActivity> task
                                            = (WeakContextTask<ThemePreviewActivity>) receiver;
                                    Intrinsics.checkParameterIsNotNull(task, "$receiver");

                                    // Value the block returns: whatever the last runAsync call
                                    // returned, or Unit when saving threw.
                                    Object recheck;
                                    try {
                                        // Looks for a locally stored theme with the same remoteId
                                        // as this preview's remote theme; a null result means it
                                        // has not been saved before.
                                        final DitalixTheme existing = (DitalixTheme) DataFactory.INSTANCE.getThemes().map()
                                                .whereArgs("remoteId = ?", ThemePreviewActivity.this
                                                        .getPreviewTheme().remoteTheme.id).fetchOne();
                                        if (existing != null) {
                                            // The theme is already stored: ask whether to keep both or replace it
                                            recheck = task.runAsync((Function1) (new Function1() {
                                                @Override
                                                public Object invoke(Object receiver) {
                                                    ThemePreviewActivity host = (ThemePreviewActivity) receiver;
                                                    Intrinsics.checkParameterIsNotNull(host, "$receiver");
                                                    AppHub.getDialogs();
                                                    DialogFactory.AlertBuilder builder
                                                            = new DialogFactory.AlertBuilder();
                                                    builder.setTitle(R.string.title_confirm_theme_re_download);
                                                    builder.setMessage(R.string.confirm_theme_re_download);
                                                    // Create new: saves shapes and background, then
                                                    // update() stores the preview theme without taking
                                                    // over the stored theme's _id or name, so both
                                                    // themes exist afterwards.
                                                    builder.setPositiveButton(R.string.create_new,
                                                            (Function1) (new Function1() {
                                                                @Override
                                                                public Object invoke(Object receiver) {
                                                                    DialogInterface dialog = (DialogInterface) receiver;
                                                                    Intrinsics.checkParameterIsNotNull(dialog, "$receiver");
                                                                    List<DitalixShape> shapesData = ThemePreviewActivity.this
                                                                            .getPreviewTheme().shapesData;
                                                                    Intrinsics.checkExpressionValueIsNotNull(shapesData, "theme.shapesData");
                                                                    for (DitalixShape shape : shapesData) {
                                                                        Intrinsics.checkExpressionValueIsNotNull(shape, "shape");
                                                                        ThemePreviewActivity.saveShape(shape);
                                                                    }

                                                                    DitalixBackground background = ThemePreviewActivity.this
                                                                            .getPreviewTheme().background;
                                                                    Intrinsics.checkExpressionValueIsNotNull(background, "theme.background");
                                                                    ThemePreviewActivity.saveBackground(background);

                                                                    ThemePreviewActivity.this.getPreviewTheme()
                                                                            .update();
                                                                    // Finishing is sent through runAsync, which runs
                                                                    // SaveThemeResultAction with the activity as
                                                                    // receiver.
                                                                    task.runAsync((Function1) SaveThemeResultAction.INSTANCE);
                                                                    return Unit.INSTANCE;
                                                                }
                                                            }));
                                                    // Replace: same saving steps as Create new, but the
                                                    // preview theme first takes the stored theme's _id
                                                    // and name, so update() writes over that stored row
                                                    // and keeps its name.
                                                    builder.setNeutralButton(R.string.replace,
                                                            (Function1) (new Function1() {
                                                                @Override
                                                                public Object invoke(Object receiver) {
                                                                    DialogInterface dialog = (DialogInterface) receiver;
                                                                    Intrinsics.checkParameterIsNotNull(dialog, "$receiver");
                                                                    List<DitalixShape> shapesData = ThemePreviewActivity.this
                                                                            .getPreviewTheme().shapesData;
                                                                    Intrinsics.checkExpressionValueIsNotNull(shapesData, "theme.shapesData");
                                                                    for (DitalixShape shape : shapesData) {
                                                                        Intrinsics.checkExpressionValueIsNotNull(shape, "shape");
                                                                        ThemePreviewActivity.saveShape(shape);
                                                                    }

                                                                    DitalixBackground background = ThemePreviewActivity.this
                                                                            .getPreviewTheme().background;
                                                                    Intrinsics.checkExpressionValueIsNotNull(background, "theme.background");
                                                                    ThemePreviewActivity.saveBackground(background);

                                                                    // existing is the row found by the remoteId lookup
                                                                    // above, captured by this inner class.
                                                                    ThemePreviewActivity.this.getPreviewTheme()
                                                                            ._id = existing._id;
                                                                    ThemePreviewActivity.this.getPreviewTheme()
                                                                            .name = existing.name;
                                                                    ThemePreviewActivity.this.getPreviewTheme()
                                                                            .update();
                                                                    task.runAsync((Function1) ReplaceThemeResultAction.INSTANCE);
                                                                    return Unit.INSTANCE;
                                                                }
                                                            }));
                                                    // No callback is given for the negative button, so
                                                    // choosing it saves nothing and the activity stays
                                                    // open.
                                                    builder.setNegativeButton(R.string.no);
                                                    builder.create().show();
                                                    return Unit.INSTANCE;
                                                }
                                            }));
                                        } else {
                                            // No stored theme shares this remote id: save straight
                                            // away without a dialog.
                                            List<DitalixShape> shapesData = ThemePreviewActivity.this
                                                    .getPreviewTheme().shapesData;
                                            Intrinsics.checkExpressionValueIsNotNull(shapesData, "theme.shapesData");
                                            // Every shape is saved before the background, and both
                                            // before the theme's own update().
                                            for (DitalixShape shape : shapesData) {
                                                Intrinsics.checkExpressionValueIsNotNull(shape, "shape");
                                                ThemePreviewActivity.saveShape(shape);
                                            }

                                            DitalixBackground background = ThemePreviewActivity.this
                                                    .getPreviewTheme().background;
                                            Intrinsics.checkExpressionValueIsNotNull(background, "theme.background");
                                            ThemePreviewActivity.saveBackground(background);

                                            ThemePreviewActivity.this.getPreviewTheme().update();
                                            // FinishWithThemeIdAction returns RESULT_OK with the
                                            // theme's _id and closes the activity.
                                            recheck = task.runAsync((Function1) FinishWithThemeIdAction.INSTANCE);
                                        }
                                    } catch (Exception ex) {
                                        // Any exception from the lookup or the saving is logged
                                        // under addTheme() and the activity stays open; saves made
                                        // before the failure are not undone here.
                                        recheck = Unit.INSTANCE;
                                        Log.error("ThemePreview", "addTheme()", (Throwable) ex, new Object[0]);
                                    }

                                    return recheck;
                                }
                            }));
                    // Same remote id that the local lookup above matches against.
                    String id = getPreviewTheme().remoteTheme.id;
                    Intrinsics.checkExpressionValueIsNotNull(id, "theme.remoteTheme.id");
                    // The request is wrapped in an Observable, which is subscribed to at the end
                    // of this handler.
                    Observable request = ResourceLoader.observeRequestWithStart((ApiRequest) (new ThemeDownloadRequest(id)));
                    SubscriberBuilder builder = new SubscriberBuilder();

                    // Only an error handler is set; a failure is logged by LogRequestErrorAction
                    // and nothing else reacts to it.
                    builder.onError((Function1) LogRequestErrorAction.INSTANCE);

                    request.subscribe((Subscriber) builder);
                }
            });
            // The banner is injected only on the path where a theme was parsed.
            AdInjector
                    .getInstance()
                    .injectBanner((Activity) this, AdInjector.OrientationFlags.VERTICAL);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        AppHub.getPrefs();

        // Thumbnail deletion is handed to a cached executor so Back does not wait for file I/O;
        // ClearCacheTask reads the preview theme, which onCreate must have set.
        TaskExecutors.submitCached((Function0) (new ClearCacheTask()));

        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the admin theme menu whose items handleMenuItem resolves through
        // ThemeAdminHelpers.
        getMenuInflater().inflate(R.menu.adm_theme_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        if (menuItem != null) {
            int itemId = menuItem.getItemId();
            // Admin actions receive the remote ThemeData record, not the local DitalixTheme.
            ThemeData remoteTheme = this.getPreviewTheme().remoteTheme;
            Intrinsics.checkExpressionValueIsNotNull(remoteTheme, "theme.remoteTheme");
            handled = this.handleMenuItem(itemId, remoteTheme);
        }

        // For a null item, or one ThemeAdminHelpers did not handle, the default handling decides.
        return handled ? true : super.onOptionsItemSelected(menuItem);
    }

    // Stores a copy of the shape, reusing the local id of a shape with the same remote id
    public static final void saveShape(DitalixShape shape) {
        Intrinsics.checkParameterIsNotNull(shape, "shape");
        // Match by remoteId; with no match the copy keeps whatever _id createNew gives it.
        DitalixShape existing = (DitalixShape) DataFactory.INSTANCE.getShapes().map().whereArgs("remoteId = ?", shape.remoteId).fetchOne();
        // Only this copy is stored here; the shape object inside the theme is not updated.
        DitalixShape copy = shape.createNew();
        if (existing != null) {
            copy._id = existing._id;
        }

        // With a reused _id this update targets the earlier local shape, so saving the same theme
        // twice does not add a second row for that remote shape.
        copy.update();
    }

    // Stores a copy of a remote background, reusing the local id of one with the same remote id
    public static final void saveBackground(DitalixBackground background) {
        Intrinsics.checkParameterIsNotNull(background, "background");
        BackgroundSource source = background.getData().from;
        Intrinsics.checkExpressionValueIsNotNull(source, "background.data.from");
        // Backgrounds whose source is not remote are skipped entirely, and nothing is stored for
        // them.
        if (source.isRemote()) {
            DitalixBackground existing = (DitalixBackground) DataFactory.INSTANCE.getBackgrounds().map().whereArgs("remoteId = ?", background.remoteId).fetchOne();
            DitalixBackground copy = background.createNew();
            if (existing != null) {
                copy._id = existing._id;
            }

            // With a reused _id this writes over the earlier local background of the same remote
            // id.
            copy.update();
        }
    }

    private DitalixWallpaper2 getComponent() {
        // The first call builds the component through CreateDefaultHolder; later calls return the
        // same instance.
        return (DitalixWallpaper2) this.component.getValue();
    }

    private FloatingActionButton getDownloadButton() {
        return (FloatingActionButton) this.downloadButton.getValue(this, properties[2]);
    }

    public final DitalixTheme getPreviewTheme() {
        // Public so the result actions and ClearCacheTask can read it; throws until onCreate has
        // set a theme.
        return (DitalixTheme) this.theme.getValue(this, properties[3]);
    }

    public static final ThemePreviewActivity.Companion Companion = new ThemePreviewActivity.Companion((byte) 0);
    private static final String TAG = "ThemePreviewActivity";
    /**
     * Property references in the order wallpaperView, wallpaper, downloadButton, theme; the
     * getters and the theme setter index into this array, so the order must stay in step with
     * them.
     */
    static final KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemePreviewActivity.class), "wallpaperView", "getWallpaperView()Landroid/view/ViewGroup;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemePreviewActivity.class), "wallpaper", "getWallpaper()Lfahrbot/apps/ditalix/free/graphics/DitalixWallpaperListener;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemePreviewActivity.class), "downloadButton", "getDownloadButton()Lcom/melnykov/fab/FloatingActionButton;")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemePreviewActivity.class), "theme", "getTheme()Lfahrbot/apps/ditalix/free/data/model/DitalixTheme;"))};

    public ThemePreviewActivity() {
        this.wallpaperView = BoundViewsKt.bindView(this, null);
        // Only the factory is stored here; the component itself is created later, in onCreate.
        this.component = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) CreateDefaultHolder.INSTANCE);
        this.downloadButton = BoundViewsKt.bindView(this, null);
        Delegates delegates = Delegates.INSTANCE;
        // Leaves the theme unset until onCreate parses one; reading it earlier throws.
        this.theme = delegates.notNull();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte unused) {
            this();
        }
    }

    /**
     * Deletes the cached thumbnail file of the preview theme; submitted from onBackPressed to a
     * cached executor.
     */
    private final class ClearCacheTask extends Lambda implements Function0 {
        @Override
        public final Object invoke() {
            FileUtils.deleteThemeThumbnail(ThemePreviewActivity.this.getPreviewTheme());
            return Unit.INSTANCE;
        }

        ClearCacheTask() {
            super(0);
        }
    }
}
