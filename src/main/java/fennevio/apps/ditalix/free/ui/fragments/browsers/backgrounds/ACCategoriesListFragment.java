/*
 * Lists wallpaper categories as cards and opens a grouped browser for the category the user taps.
 * The category stream lives in the static categories field. A category list request is expanded in
 * order by CategoryFetcher into one relabelled wallpaper per category, and cache() shares the
 * result with every observeItems call. If that stream fails, CategoryErrorHandler swaps in a newly
 * built one through setCategories. A click reads back the category id that CategoryFetcher wrote
 * into the item.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;

import rx.Observable;
import rx.Observables;
import rx.functions.Action1;
import rx.functions.Func1;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.ui.widgets.UrlImageView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.AlphaCodersCategoryListRequest;
import fennevio.apps.ditalix.free.utils.requests.AlphaCodersListRequest;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;

public final class ACCategoriesListFragment extends ACBackBaseListFragment<AlphaCodersListRequest> implements RatableBrowser<BackgroundData>, DownloadListBrowser<BackgroundData, DitalixBackground> {

    // region Static Initialization
    // =========================================================================
    public static final class CategoriesSource {
        private CategoriesSource() {
        }

        /**
         * Ignores the byte and runs the private constructor. Companion is created through this
         * constructor.
         */
        public CategoriesSource(byte marker) {
            this();
        }

        /**
         * concatMap subscribes to one category's fetch at a time and keeps the categories in
         * order. onBackpressureBuffer holds categories that arrive before concatMap can take them.
         */
        public static Observable<BackgroundData> loadCategories() {
            Observable<BackgroundData> cache = ResourceLoader
                    .observeRequest((ApiRequest) new AlphaCodersCategoryListRequest(0, 100)).onBackpressureBuffer()
                    .concatMap((Func1) CategoryFetcher.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(cache, "Http.asIterableObservabl…rstOrNull()\n            }");
            // cache() subscribes upstream once and replays the stored items, or the stored error,
            // to later subscribers. Because doOnError sits before cache(), the handler runs once
            // per failure rather than once per subscriber.
            Observable cache2 = Observables.filterNotNull(cache).doOnError((Action1) CategoryErrorHandler.INSTANCE).cache();
            Intrinsics.checkExpressionValueIsNotNull(cache2, "Http.asIterableObservabl…it)\n            }.cache()");
            return cache2;
        }
    }

    static final KProperty[] requestProperties;

    static {
        KProperty[] kPropertyArr = new KProperty[1];
        MutablePropertyReference1Impl mutablePropertyReference1Impl = new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ACCategoriesListFragment.class), "request",
                "getRequest()Lfahrbot/apps/ditalix/free/utils/requests/AlphaCodersListRequest;");
        kPropertyArr[0] = (KProperty) Reflection.mutableProperty1(mutablePropertyReference1Impl);
        requestProperties = kPropertyArr;
    }

    public static final CategoriesSource Companion = new CategoriesSource((byte) 0);
    /**
     * Built when the class loads. CategoryErrorHandler may replace it, so whatever reads this
     * field later gets the new stream.
     */
    private static Observable<BackgroundData> categories = CategoriesSource.loadCategories();
    // =========================================================================
    // endregion Static Initialization

    private final ReadWriteProperty cacheStore = kotlin.properties.Delegates.INSTANCE.notNull();
    private int pageNumber;
    private boolean paging;

    @Override
    public final boolean isEndReached() {
        return this.paging;
    }

    @Override
    public final int getMenuResId() {
        return this.pageNumber;
    }

    @Override
    public final ApiListRequest<BackgroundData> createListRequest(int page, int pageSize) {
        // page and pageSize are ignored, and each call builds the same request.
        return (ApiListRequest) new AlphaCodersListRequest(0, 0, null, 0, 0, 0, 0, 127, null);
    }

    @Override
    public final Observable<BackgroundData> observeItems(int page, int pageSize) {
        // Ignores page and pageSize and returns whatever stream the static field holds at call
        // time, so every page sees the same shared category list.
        return categories;
    }

    @Override
    public final void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // super has already disabled the vote button; the lines below hide it and the info button
        // outright.
        super.bindViewHolder(position, holder);
        ViewGroup viewGroup = ((ItemCardView) holder.view).voteButton;
        Intrinsics.checkExpressionValueIsNotNull(viewGroup, "holder.view.voteButton");
        // Category cards offer neither voting nor info.
        viewGroup.setVisibility(View.GONE);
        UrlImageView urlImageView = ((ItemCardView) holder.view).infoButton;
        Intrinsics.checkExpressionValueIsNotNull(urlImageView, "holder.view.infoButton");
        urlImageView.setVisibility(View.GONE);
    }

    @Override
    public final boolean isFullPage(int i) {
        return false;
    }

    @Override
    public final boolean handleItemClick() {
        return true;
    }

    @Override
    public final void onItemClick(BackgroundData item, int position, View view) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(view, "view");
        ACBackGroupedBrowser aCBackGroupedBrowser = new ACBackGroupedBrowser();
        String str = item.id;
        Intrinsics.checkExpressionValueIsNotNull(str, "item.id");
        // The id was written by CategoryFetcher as String.valueOf of the category's int id, so
        // parseInt restores it. For example, "12" becomes 12 as the category argument of the new
        // request. A non-numeric id would throw NumberFormatException.
        AlphaCodersListRequest alphaCodersListRequest = new AlphaCodersListRequest(0, 0,
                (String) null, 0, 0, Integer.parseInt(str), 0, 95, null);
        Bundle bundle = new Bundle();
        // The category name goes to the new browser as its subtitle. The request is then added to
        // the same bundle by toBundle under the key "request".
        bundle.putString("subtitle", item.name);
        aCBackGroupedBrowser.setArguments(alphaCodersListRequest.toBundle("request", bundle));
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached. throwNpe then raises a
        // NullPointerException instead of going on.
        if (activity == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        // replace plus addToBackStack lets Back pop the grouped browser and show this list in
        // mainView again.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainView, (Fragment) aCBackGroupedBrowser)
                .addToBackStack(null).setTransition(4099).commit();
    }

    public static final void setCategories(Observable<BackgroundData> observable) {
        // Written by CategoryErrorHandler after a failure. Observers that already took the old
        // stream from observeItems keep it.
        categories = observable;
    }
}
