package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;

import kotlin.reflect.KProperty;

import rx.Observables;

import rx.Observable;
import rx.functions.Action1;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.model.DitalixBackground;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;

import tiny.lib.misc.annotations.LayoutAnnotation;
import tiny.lib.misc.app.BoundViewsKt;

@LayoutAnnotation(value = "R.layout.items_list_fragment")
public abstract class ACBackBaseListFragment<T extends ApiListRequest<BackgroundData>> extends BaseBackListFragment
        implements RatableBrowser<BackgroundData>, DownloadListBrowser<BackgroundData, DitalixBackground> {

    // region Static Initialization
    // =========================================================================
    static final KProperty[] copyrightViewProperties;

    static {
        KProperty[] kPropertyArr = new KProperty[1];
        PropertyReference1Impl propertyReference1Impl = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ACBackBaseListFragment.class), "copyrightView",
                "getCopyrightView()Landroid/view/View;");
        kPropertyArr[0] = (KProperty) Reflection.property1(propertyReference1Impl);
        copyrightViewProperties = kPropertyArr;
    }
    // =========================================================================
    // endregion Static Initialization

    private final ReadOnlyProperty copyrightViewDelegate = BoundViewsKt.bindView(this, null);

    @Override
    public final Observable downloadObservable(DownloadEntity entity) {
        // The cast is unchecked, so an entity that is not a BackgroundData throws
        // ClassCastException here before it reaches downloadBackground. buildRatingRequest below
        // casts the same way.
        return downloadBackground((BackgroundData) entity);
    }

    @Override
    public final RatingRequest buildRatingRequest(DownloadEntity entity) {
        return createRatingRequest((BackgroundData) entity);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        getCopyrightView2().setVisibility(View.VISIBLE);
        getCopyrightView2().setOnClickListener(
                (View.OnClickListener) new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Any exception from startActivity is swallowed, such as when no app can
                        // open the address, so the click then does nothing.
                        try {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://wall.alphacoders.com")));
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                });
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The base binding runs first. The steps below then take away the vote button's listener,
        // its clickability and its background, so it stays on the card but no longer acts or looks
        // like a button.
        super.bindViewHolder(position, holder);
        ((ItemCardView) holder.view).voteButton.setOnClickListener(null);
        ViewGroup viewGroup = ((ItemCardView) holder.view).voteButton;
        Intrinsics.checkExpressionValueIsNotNull(viewGroup, "holder.view.voteButton");
        viewGroup.setClickable(false);
        viewGroup = ((ItemCardView) holder.view).voteButton;
        Intrinsics.checkExpressionValueIsNotNull(viewGroup, "holder.view.voteButton");
        viewGroup.setBackground(null);
    }

    @Override
    public final RatingRequest createRatingRequest(BackgroundData item) {
        // Only the null check reads the item. Every call returns a new request built from two
        // empty strings and zero.
        Intrinsics.checkParameterIsNotNull(item, "item");
        return (RatingRequest) new BackgroundRatingRequest("", "", 0);
    }

    @Override
    public final Observable<DitalixBackground> downloadBackground(BackgroundData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // doOnNext runs DownloadedMarker on each emitted DitalixBackground before downstream
        // subscribers receive it. Every background they see therefore already has downloadedSelf
        // set.
        Observable compact = Observables.compact(ResourceLoader.loadBackground(item));
        Observable observable = compact.doOnNext((Action1) DownloadedMarker.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Http.downloadFullBackgro…t.downloadedSelf = true }");
        return observable;
    }

    private final View getCopyrightView2() {
        return (View) this.copyrightViewDelegate.getValue(this, copyrightViewProperties[0]);
    }
}
