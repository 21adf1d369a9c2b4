/*
 * Builds and checks file paths for downloaded content, and deletes the files behind shapes, themes
 * and backgrounds. Content paths hang off a base directory that ContentPathResolver computes once,
 * lazily, on the first getContentFile call; later calls reuse that value. URI and FileHandle
 * lookups are delegated to ExPixmapLoader. Theme thumbnails are deleted only when no other stored
 * theme points at the same file.
 */
package fennevio.apps.ditalix.free.utils;

import android.net.Uri;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import com.badlogic.gdx.files.FileHandle;

import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.data.model.DitalixShape;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.engine.graphics.pixmap.ExPixmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import tiny.lib.sorm.Db;
import tiny.lib.sorm.PersistentObjects;

public final class FileUtils {

    public static final FileUtils INSTANCE = new FileUtils();
    /**
     * A default Kotlin lazy, which synchronizes its first computation so that concurrent first
     * callers all see one result.
     */
    private static final Lazy contentPath;

    static final KProperty[] DELEGATED_PROPERTIES = new KProperty[] {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FileUtils.class), "contentPath", "getContentPath()Ljava/lang/String;"))
    };

    private FileUtils() {
    }

    public static File getContentFile(String root, String name) {
        // Same as getContentFileWithExt, with no extension appended.
        return getContentFileWithExt(root, name, "");
    }

    public static File getContentFileWithExt(String root, String name, String ext) {
        Intrinsics.checkParameterIsNotNull(root, "root");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(ext, "ext");
        Intrinsics.checkParameterIsNotNull(root, "root");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(ext, "ext");
        // Files are spread over two directory levels taken from the first one and first two
        // characters of the name. For example, root "themes", name "abc9" and ext ".png" give
        // <contentPath>/themes/a/ab/abc9.png. A one-character name repeats, so "x" gives
        // .../x/x/x.
        String path = (String) contentPath.getValue() + '/' + root + '/' + StringsKt.take(name, 1) + '/' + StringsKt.take(name, 2) + '/' + name + ext;
        File file = new File(path);
        // Creates the parent directories so the caller can write the file directly. The file
        // itself is not created, and the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        return file;
    }

    public static boolean isValidFile(File file, Long length) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        // A null length checks existence only; otherwise the size must match exactly, so a
        // 1000-byte file checked against 1024 is invalid.
        return file.exists() && (length == null || length.longValue() == file.length());
    }

    public static Uri resolveUri(String file) {
        Intrinsics.checkParameterIsNotNull(file, "file");

        CharSequence text = file;
        CharSequence assetPrefix = "asset:/";
        // Matches "asset:/" anywhere in the string, not only at its start, and maps such files
        // under the bundled android_asset path.
        if ((assetPrefix instanceof String
                ? StringsKt.indexOf(text, (String) assetPrefix, 0, false)
                : StringsKt.indexOf(text, assetPrefix.toString(), 0, false)) >= 0) {
            Uri assetUri = Uri.parse("file:///android_asset/" + ExPixmapLoader.resolveFile(file));
            Intrinsics.checkExpressionValueIsNotNull(assetUri, "Uri.parse(\"file:///andro…ader.resolveFile(file)}\")");
            return assetUri;
        } else {
            Uri fileUri = Uri.parse("file:///" + ExPixmapLoader.resolveFile(file));
            Intrinsics.checkExpressionValueIsNotNull(fileUri, "Uri.parse(\"file:///${ExP…ader.resolveFile(file)}\")");
            return fileUri;
        }
    }

    public static FileHandle getFileHandle(String file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        FileHandle handle = ExPixmapLoader.resolveFileHandle(file);
        Intrinsics.checkExpressionValueIsNotNull(handle, "ExPixmapLoader.resolveFileHandle(file)");
        return handle;
    }

    public static void deleteShapeFiles(DitalixShape shape) {
        // Delete results are ignored, so a missing file does not count as an error; the same holds
        // for deleteBackgroundFiles.
        Intrinsics.checkParameterIsNotNull(shape, "shape");
        (new File(shape.glowFile)).delete();
        (new File(shape.shapeFile)).delete();
    }

    public static void deleteThemeThumbnail(DitalixTheme theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        // Loads every stored theme in order to look for another theme that shares this thumbnail.
        ArrayList themes = PersistentObjects.fetchAll(DitalixTheme.class, Db.getReadable(), 0, -1, null, null, new String[0]);
        Intrinsics.checkExpressionValueIsNotNull(themes, "PO.query(DitalixTheme::c…ble(), 0, -1, null, null)");
        Iterator iterator = ((Iterable) themes).iterator();

        // The thumbnail is kept while another theme still uses the same file
        Object sharingTheme;
        do {
            if (!iterator.hasNext()) {
                sharingTheme = null;
                break;
            }

            Object next = iterator.next();
            DitalixTheme other = (DitalixTheme) next;
            // A theme with the same _id is skipped, so the theme being removed does not count as
            // sharing with itself; areEqual also treats two null paths as equal.
            if (other._id != theme._id && Intrinsics.areEqual((Object) other.thumbnailFile, (Object) theme.thumbnailFile)) {
                sharingTheme = next;
                break;
            }
        } while (true);

        if ((DitalixTheme) sharingTheme == null) {
            (new File(theme.thumbnailFile)).delete();
        }

    }

    public static void deleteBackgroundFiles(DitalixBackground background) {
        Intrinsics.checkParameterIsNotNull(background, "background");
        (new File(background.thumbnail)).delete();
        (new File(background.file)).delete();
    }

    static {
        // Only the lazy wrapper is created here; ContentPathResolver runs when
        // contentPath.getValue is first called.
        contentPath = LazyKt.lazy((Function0) ContentPathResolver.INSTANCE);
    }
}
