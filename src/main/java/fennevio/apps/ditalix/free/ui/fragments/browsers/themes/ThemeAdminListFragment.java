/*
 * Admin variant of the theme browser that pages through themes with a request deserialized from
 * the fragment's "request" argument and adds admin actions to every card. onViewCreated parses the
 * JSON into an AdminThemeListRequest and stores it in a not-null delegate before the superclass
 * sets up the view. createListRequest then copies that stored request for each page. Cards receive
 * the base binding, then the admin binding and an info button that opens an admin menu. Each admin
 * action forwards to a ThemeAdminActions2 default implementation, with this fragment as receiver.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import rx.Observable;
import rx.Observables;

import fennevio.apps.ditalix.free.data.DownloadEntity;
import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.ui.base.browser.DownloadListBrowser;
import fennevio.apps.ditalix.free.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.free.ui.base.browser.RatableBrowser;
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.free.utils.JsonMapper;
import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.AdminThemeListRequest;
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.free.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public class ThemeAdminListFragment extends BaseThemeListFragment<AdminThemeListRequest>
        implements RatableBrowser<ThemeData>, DownloadListBrowser<ThemeData, DitalixTheme>, ThemeAdminActions2 {

    // Metadata of the delegated request property
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.mutableProperty1(
            new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThemeAdminListFragment.class),
                    "request", "getRequest()Lfahrbot/apps/ditalix/free/utils/requests/AdminThemeListRequest;"))};

    /**
     * Not-null delegate holding the parsed admin request. Reading it before onViewCreated has
     * stored a value throws IllegalStateException, so createListRequest must not run before then.
     */
    private final ReadWriteProperty requestDelegate;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void bindViewHolder(final int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The base binding fills in name, image and selection first; the admin binding and the
        // info listener are layered on top of it.
        super.bindViewHolder(position, holder);
        ItemCardView card = (ItemCardView) holder.itemView;
        Intrinsics.checkParameterIsNotNull(card, "card");
        ThemeAdminActions2.DefaultImpls.bindCard(this, card);
        ((ItemCardView) holder.itemView).infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ThemeAdminListFragment fragment = ThemeAdminListFragment.this;
                ThemeData theme = (ThemeData) ThemeAdminListFragment.this.getAdapter().get(position);
                Intrinsics.checkExpressionValueIsNotNull(view, "it");
                Intrinsics.checkParameterIsNotNull(theme, "theme");
                Intrinsics.checkParameterIsNotNull(view, "view");
                ThemeAdminActions2.DefaultImpls.showAdminMenu(fragment, theme, view);
            }
        });
    }

    @Override
    public final Observable<DitalixTheme> buildThemeObservable(ThemeData item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        return Observables.compact(ResourceLoader.loadThemeData(item));
    }

    @Override
    public final Observable<DitalixTheme> toContainer(ThemeData item) {
        return buildThemeObservable(item);
    }

    @Override
    public final void showInfo(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions2.DefaultImpls.showInfo(this, theme);
    }

    @Override
    public final void approve(ThemeData theme, boolean approve) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions2.DefaultImpls.approve(this, theme, approve);
    }

    @Override
    public final boolean handleMenuItem(int itemId, ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        return ThemeAdminActions2.DefaultImpls.handleMenuItem(this, itemId, theme);
    }

    @Override
    public final RatingRequest createRatingRequest(ThemeData item) {
        return createThemeRatingRequest(item);
    }

    @Override
    public final void delete(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions2.DefaultImpls.delete(this, theme);
    }

    @Override
    public final void publish(ThemeData theme, boolean approve) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions2.DefaultImpls.publish(this, theme, approve);
    }

    @Override
    public final void openAdminBrowser(ThemeData theme) {
        Intrinsics.checkParameterIsNotNull(theme, "theme");
        ThemeAdminActions2.DefaultImpls.openAdminBrowser(this, theme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Bundle arguments = this.getArguments();
        // Without an argument bundle this throws NullPointerException, because the fragment cannot
        // page without its request.
        if (arguments == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
        String key = "request";
        Object value;
        try {
            // The "request" argument string is parsed by JsonMapper as JSON into an
            // AdminThemeListRequest.
            value = JsonMapper.INSTANCE.readValue(arguments.getString(key), AdminThemeListRequest.class);
        } catch (java.io.IOException e) {
            // sneakyThrow itself throws the IOException, so it never returns; the throw keyword
            // only tells Java the branch ends, which keeps value definitely assigned afterwards.
            throw ThemeAdminListFragment.<RuntimeException>sneakyThrow(e);
        }
        Intrinsics.checkExpressionValueIsNotNull(value, "JsonProcessor.readValue(\u2026ring(key), T::class.java)");
        AdminThemeListRequest request = (AdminThemeListRequest) value;
        Intrinsics.checkParameterIsNotNull(request, "<set-?>");
        // Stored before super.onViewCreated, so if setup in the superclass requests the first
        // page, createListRequest already finds a value.
        this.requestDelegate.setValue(this, delegatedProperties[0], request);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final ApiListRequest<ThemeData> createListRequest(int page, int pageSize) {
        // Each page asks the stored request for copy(page, pageSize), for example page 2 with size
        // 20, and the stored request itself is left in place for later pages.
        return ((AdminThemeListRequest) this.requestDelegate.getValue(this, ThemeAdminListFragment.delegatedProperties[0])).copy(page, pageSize);
    }

    @Override
    public final RatingRequest createThemeRatingRequest(ThemeData item) {
        // Same construction as the base version: the id must be non-null and the other arguments
        // are fixed.
        Intrinsics.checkParameterIsNotNull(item, "item");
        String id = item.id;
        Intrinsics.checkExpressionValueIsNotNull(id, "item.id");
        return (RatingRequest) new ThemeRatingRequest("", id, 0);
    }

    // Lets a parse failure leave unchanged, as it does from the Kotlin callers of readValue.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, is thrown as the
        // same object, without wrapping.
        throw (T) thrown;
    }

    public ThemeAdminListFragment() {
        super();
        // The delegate starts empty; onViewCreated is the only place that fills it.
        this.requestDelegate = Delegates.INSTANCE.notNull();
    }

}
