/*
 * Error hook for the shared category stream. It builds a new stream, stores it as
 * ACCategoriesListFragment's categories, and logs the failure. Because cache() also replays
 * errors, the swap lets later observeItems calls start a fresh request instead of receiving the
 * stored error.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.functions.Action1;

import fennevio.apps.ditalix.free.data.BackgroundData;

import tiny.lib.async.LogKt;

final class CategoryErrorHandler<T> implements Action1 {
    public static final CategoryErrorHandler INSTANCE = new CategoryErrorHandler();

    CategoryErrorHandler() {
    }

    @Override
    public final void call(Object obj) {
        Throwable th = (Throwable) obj;
        ACCategoriesListFragment.CategoriesSource companion = ACCategoriesListFragment.Companion;
        ACCategoriesListFragment.CategoriesSource companion2 = ACCategoriesListFragment.Companion;
        // The new stream has this same handler attached, so each later failure replaces it again.
        Observable<BackgroundData> loadCategories = ACCategoriesListFragment.CategoriesSource.loadCategories();
        Intrinsics.checkParameterIsNotNull(loadCategories, "<set-?>");
        ACCategoriesListFragment.setCategories(loadCategories);
        LogKt.logError(ACCategoriesListFragment.Companion, "Error: ", th);
    }
}
