/*
 * Builds a paged GET request for the theme list and parses the reply. The six fields hold the
 * query. transformUri appends them after whatever the base class adds, and transformRequest sets
 * the method to GET. createRequest copies the current paging and filters into a fresh request, so
 * changes made through the setters carry into it. response reads the body as a ThemeData list
 * through the shared JSON mapper. The mask constructor supplies defaults for arguments the caller
 * leaves out.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.free.data.ThemeData;
import fennevio.apps.ditalix.free.data.ThemeSource;
import fennevio.apps.ditalix.free.utils.AppConstants;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

/**
 * List themes via the API.
 */
public final class ThemesListRequest extends DitalixListRequest<ThemeData> {
    /**
     * With, like any value other than Without and Only, adds no featured parameter. Without sends
     * 0 and Only sends 1.
     */
    private AppConstants.FilterMode featured;
    private int from;
    private int count;
    private ThemeSource source;
    private AppConstants.SortOrder sort;
    private int direction;

    /**
     * Mask 63 sets all six bits, so every field takes its default: from 0, count 50, source All,
     * sort Updated, direction 1, featured With.
     */
    public ThemesListRequest() {
        // The nulls here never reach the null checks, because bits 4, 8 and 32 of 63 swap them for
        // ThemeSource.All, SortOrder.Updated and FilterMode.With first.
        this(0, 0, null, null, 0, null, 63, null);
    }

    /**
     * A null source, sort or featured fails its check after super has run. from, count and
     * direction take any int unchecked.
     */
    public ThemesListRequest(int from, int count, ThemeSource source, AppConstants.SortOrder sort, int direction, AppConstants.FilterMode featured) {
        super("/themes/list");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(sort, "sort");
        Intrinsics.checkParameterIsNotNull(featured, "featured");
        this.from = from;
        this.count = count;
        this.source = source;
        this.sort = sort;
        this.direction = direction;
        this.featured = featured;
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public ThemesListRequest(int from, int count, ThemeSource source, AppConstants.SortOrder sort, int direction, AppConstants.FilterMode featured, int mask, DefaultConstructorMarker marker) {
        // Bit values are 1 from, 2 count, 4 source, 8 sort, 16 direction and 32 featured.
        this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count, (mask & 4) != 0 ? ThemeSource.All : source, (mask & 8) != 0 ? AppConstants.SortOrder.Updated : sort, (mask & 16) != 0 ? 1 : direction, (mask & 32) != 0 ? AppConstants.FilterMode.With : featured);
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final AppConstants.FilterMode getFeatured() {
        return this.featured;
    }

    @Override
    public final int getFrom() {
        return this.from;
    }

    public final ThemeSource getSource() {
        return this.source;
    }

    public final AppConstants.SortOrder getSort() {
        return this.sort;
    }

    @Override
    public final void setCount(int count) {
        this.count = count;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final void setFeatured(AppConstants.FilterMode featured) {
        Intrinsics.checkParameterIsNotNull(featured, "<set-?>");
        this.featured = featured;
    }

    @Override
    public final void setFrom(int from) {
        this.from = from;
    }

    public final void setSource(ThemeSource source) {
        Intrinsics.checkParameterIsNotNull(source, "<set-?>");
        this.source = source;
    }

    public final void setSort(AppConstants.SortOrder sort) {
        Intrinsics.checkParameterIsNotNull(sort, "<set-?>");
        this.sort = sort;
    }

    @Override
    protected final ApiListRequest<ThemeData> createRequest() {
        // from and count are read through the getters. After setFrom(50), for example, the new
        // request pages from 50 with the same filters.
        return new ThemesListRequest(getFrom(), getCount(), this.source, this.sort, this.direction, this.featured);
    }

    @Override
    public final List<ThemeData> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // The body is read as a list of ThemeData using the shared collection type.
        Object readValue = JsonMapper.INSTANCE.readValue(response.body().byteStream(), (JavaType) JsonMapper.JsonTypes.getThemesListType());
        // A body that parses to null fails this check instead of being returned.
        Intrinsics.checkExpressionValueIsNotNull(readValue, "JsonProcessor.readValue(…onTypes.ThemesListType)");
        // The cast is unchecked, so the element type rests on the JavaType given to readValue.
        return (List) readValue;
    }

    @Override
    public final void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // This runs after super, so any method the base class set is replaced by GET.
        request.get();
    }

    @Override
    public final void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        // The defaults give from=0, count=50 and direction=1. source is written through its name
        // field and sort through its value field, not through the enum's name().
        uri.appendQueryParameter("from", String.valueOf(getFrom()));
        uri.appendQueryParameter("count", String.valueOf(getCount()));
        uri.appendQueryParameter("source", this.source.name);
        uri.appendQueryParameter("sort", this.sort.value);
        uri.appendQueryParameter("direction", String.valueOf(this.direction));
        // featured cannot be null here, because both constructors and setFeatured check it.
        switch (this.featured) {
            case Without:
                uri.appendQueryParameter("featured", "0");
                return;
            case Only:
                uri.appendQueryParameter("featured", "1");
                return;
            default:
                return;
        }
    }
}
