/*
 * Seeds the database with the themes, shapes and backgrounds bundled in the app's assets, and
 * hands out shared, lazily built collections for themes, shapes, backgrounds and user ratings.
 * createInternalThemes runs inside one DbSession transaction. It lists three asset folders in a
 * fixed order and parses each .json file into ThemeData, ShapeData or BackgroundData. Each parsed
 * item is wrapped in its model object, marked as downloaded and saved with update(db).
 * DbSchema.V01 calls this seeding step from its onInsertData hook, and the theme loaded from
 * default.json also sets the theme id stored in AppPreferences.
 */
package fennevio.apps.ditalix.free.data;

import android.content.res.AssetManager;
import android.content.res.Resources;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixBackgrounds;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixShapes;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.data.model.DitalixThemes;
import fennevio.apps.ditalix.free.data.model.UserRating;
import fennevio.apps.ditalix.free.data.model.UserRatings;
import fennevio.apps.ditalix.free.utils.AppPreferences;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.Closeable;
import java.io.InputStream;
import java.util.Iterator;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.sorm.DatabaseConfig;
import tiny.lib.sorm.DbSession;

public final class DataFactory {
    /**
     * Each collection is created on the first call of its getter and reused afterwards; Kotlin's
     * lazy() without a mode argument synchronizes that first build.
     */
    private static final Lazy themes$delegate = LazyKt.lazy(new Function0<DitalixThemes>() {
        @Override
        public final DitalixThemes invoke() {
            return new DitalixThemes(DitalixTheme.class);
        }
    });
    private static final Lazy shapes$delegate = LazyKt.lazy(new Function0<DitalixShapes>() {
        @Override
        public final DitalixShapes invoke() {
            return new DitalixShapes(DitalixShape.class);
        }
    });
    private static final Lazy backgrounds$delegate = LazyKt.lazy(new Function0<DitalixBackgrounds>() {
        @Override
        public final DitalixBackgrounds invoke() {
            return new DitalixBackgrounds(DitalixBackground.class);
        }
    });
    private static final Lazy ratings$delegate = LazyKt.lazy(new Function0<UserRatings>() {
        @Override
        public final UserRatings invoke() {
            return new UserRatings(UserRating.class);
        }
    });
    /**
     * Property descriptors for the four lazy properties, in the order themes, shapes, backgrounds,
     * ratings.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "themes", "getThemes()Lfahrbot/apps/ditalix/free/data/model/DitalixThemes;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "shapes", "getShapes()Lfahrbot/apps/ditalix/free/data/model/DitalixShapes;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "backgrounds", "getBackgrounds()Lfahrbot/apps/ditalix/free/data/model/DitalixBackgrounds;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DataFactory.class), "ratings", "getRatings()Lfahrbot/apps/ditalix/free/data/model/UserRatings;"))};
    /**
     * All callers share this instance and therefore share the four lazily built collections.
     */
    public static final DataFactory INSTANCE = new DataFactory();

    private DataFactory() {
    }

    /**
     * Both arguments must be non-null, or the parameter checks throw before any transaction
     * starts; schemaInfo is only null-checked and not otherwise used.
     */
    public final void createInternalThemes(DbSession db, DatabaseConfig schemaInfo) {
        try {
            Intrinsics.checkParameterIsNotNull(db, "db");
            Intrinsics.checkParameterIsNotNull(schemaInfo, "schemaInfo");
            // All saves below belong to one transaction; if any file fails, the transaction ends
            // in the finally block without having been marked successful.
            db.beginTransaction();
            try {
                Resources resources = AppHub.instance.getResources();
                Intrinsics.checkExpressionValueIsNotNull(resources, "Ex.resources");
                AssetManager assets = resources.getAssets();
                // Asset names come back relative to the folder, so the folder path is prepended
                // when opening each one; a null listing fails the check below.
                String[] themeFileNames = assets.list("resources/themes");
                Intrinsics.checkExpressionValueIsNotNull(themeFileNames, "assets.list(\"resources/themes\")");
                // Only names ending in lowercase .json are kept because ignoreCase is false: from
                // default.json, dark.json, readme.txt and logo.JSON, only the first two are read.
                Iterator themeFiles = SequencesKt.filter(ArraysKt.asSequence(themeFileNames), new Function1<String, Boolean>() {
                    @Override
                    public Boolean invoke(String it) {
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        return StringsKt.endsWith(it, ".json", false);
                    }
                }).iterator();
                while (themeFiles.hasNext()) {
                    String fileName = (String) themeFiles.next();
                    // closeFinally closes the stream in every case, and if a parse or save error
                    // is already propagating it attaches any close failure to it as suppressed.
                    Closeable closeable = (Closeable)assets.open("resources/themes/" + fileName);
                    Throwable t = null;
                    try {
                        InputStream inputStream = (InputStream)closeable;
                        ThemeData themeData = JsonMapper.INSTANCE.readValue(inputStream, ThemeData.class);
                        DitalixTheme theme = new DitalixTheme(themeData);
                        // A theme file must carry a shapesData list, since it is iterated
                        // directly; each shape takes its shapeFile and glowFile from the JSON
                        // source and glow values and is flagged downloaded before joining the
                        // theme.
                        for (ShapeData shapeData : themeData.shapesData) {
                            DitalixShape shape = new DitalixShape(shapeData);
                            shape.shapeFile = shape.shapeData.source;
                            shape.glowFile = shape.shapeData.glow;
                            shape.shapeData.downloaded = true;
                            theme.shapesData.add(shape);
                        }
                        // The theme's embedded background is flagged the same way and attached to
                        // the theme, so it is saved through the theme's update rather than on its
                        // own.
                        DitalixBackground background = new DitalixBackground(themeData.background);
                        background.thumbnail = background.backgroundData.thumbnail;
                        background.file = background.backgroundData.source;
                        background.backgroundData.downloaded = true;
                        theme.background = background;
                        // The theme record itself is flagged downloaded and takes its thumbnail
                        // path from the JSON thumbnail.
                        theme.remoteTheme.downloaded = true;
                        theme.thumbnailFile = theme.remoteTheme.thumbnail;
                        // The int returned by update is used only for the file named exactly
                        // default.json, where it is passed to setThemeId.
                        int n = theme.update(db);
                        if (Intrinsics.areEqual(fileName, "default.json")) {
                            AppPreferences.INSTANCE.setThemeId(n);
                        }
                    } catch (Throwable throwable) {
                        // Recording the throwable tells closeFinally whether to close normally or
                        // to attach a close error to this one.
                        t = throwable;
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(closeable, t);
                    }
                }
                // Stand-alone shapes are handled after the themes with the same .json filter, and
                // each one is saved by its own update call.
                String[] shapeFileNames = assets.list("resources/shapes");
                Intrinsics.checkExpressionValueIsNotNull(shapeFileNames, "assets.list(\"resources/shapes\")");
                Iterator shapeFiles = SequencesKt.filter(ArraysKt.asSequence(shapeFileNames), new Function1<String, Boolean>() {
                    @Override
                    public Boolean invoke(String it) {
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        return StringsKt.endsWith(it, ".json", false);
                    }
                }).iterator();
                while (shapeFiles.hasNext()) {
                    String fileName = (String) shapeFiles.next();
                    Closeable closeable = (Closeable)assets.open("resources/shapes/" + fileName);
                    Throwable t = null;
                    try {
                        InputStream inputStream = (InputStream)closeable;
                        ShapeData shapeData = JsonMapper.INSTANCE.readValue(inputStream, ShapeData.class);
                        DitalixShape shape = new DitalixShape(shapeData);
                        shape.shapeFile = shape.shapeData.source;
                        shape.glowFile = shape.shapeData.glow;
                        shape.shapeData.downloaded = true;
                        shape.update(db);
                    } catch (Throwable throwable) {
                        t = throwable;
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(closeable, t);
                    }
                }
                // Stand-alone backgrounds come last and are flagged and saved individually, like
                // the shapes.
                String[] backgroundFileNames = assets.list("resources/backgrounds");
                Intrinsics.checkExpressionValueIsNotNull(backgroundFileNames, "assets.list(\"resources/backgrounds\")");
                Iterator backgroundFiles = SequencesKt.filter(ArraysKt.asSequence(backgroundFileNames), new Function1<String, Boolean>() {
                    @Override
                    public Boolean invoke(String it) {
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        return StringsKt.endsWith(it, ".json", false);
                    }
                }).iterator();
                while (backgroundFiles.hasNext()) {
                    String fileName = (String) backgroundFiles.next();
                    Closeable closeable = (Closeable)assets.open("resources/backgrounds/" + fileName);
                    Throwable t = null;
                    try {
                        InputStream inputStream = (InputStream)closeable;
                        BackgroundData backgroundData = JsonMapper.INSTANCE.readValue(inputStream, BackgroundData.class);
                        DitalixBackground background = new DitalixBackground(backgroundData);
                        background.thumbnail = background.backgroundData.thumbnail;
                        background.file = background.backgroundData.source;
                        background.backgroundData.downloaded = true;
                        background.update(db);
                    } catch (Throwable throwable) {
                        t = throwable;
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(closeable, t);
                    }
                }
                // Reached only after every file from all three folders has been saved.
                db.setSuccessful();
                return;
            }
            finally {
                // Runs whether or not setSuccessful was reached, so the transaction is always
                // closed.
                db.endTransaction();
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as an IOException from listing or opening assets, reach the
            // caller unchanged and without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the backgrounds collection on first call; later calls return the same object.
     */
    public final DitalixBackgrounds getBackgrounds() {
        return (DitalixBackgrounds)backgrounds$delegate.getValue();
    }

    /**
     * Builds the ratings collection on first call; later calls return the same object.
     */
    public final UserRatings getRatings() {
        return (UserRatings)ratings$delegate.getValue();
    }

    public final DitalixShapes getShapes() {
        return (DitalixShapes)shapes$delegate.getValue();
    }

    public final DitalixThemes getThemes() {
        return (DitalixThemes)themes$delegate.getValue();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable be thrown as it is; the RuntimeException
        // return type exists only so callers can write throw sneakyThrow(...), and no value is
        // ever returned.
        throw (T) thrown;
    }
}
