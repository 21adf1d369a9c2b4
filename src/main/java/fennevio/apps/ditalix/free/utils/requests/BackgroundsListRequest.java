/*
 * Pages through backgrounds with a GET to "/backgrounds/list". The fields hold the query: paging
 * offset and size, source, author, sort field, direction and featured filter. transformUri writes
 * them as query parameters, and response parses the JSON reply into a list of BackgroundData. The
 * no-argument constructor gives every field its default through the masked constructor, and
 * createRequest copies the current values into a new request.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import fennevio.apps.ditalix.free.data.BackgroundData;
import fennevio.apps.ditalix.free.data.BackgroundSource;
import fennevio.apps.ditalix.free.utils.AppConstants;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

/**
 * List backgrounds via the API.
 */
public final class BackgroundsListRequest extends DitalixListRequest<BackgroundData> {
    /**
     * Empty means no author filter, and the author parameter is then left out of the URL.
     */
    private String author;
    /**
     * With adds no featured parameter, Without sends featured=0 and Only sends featured=1.
     */
    private AppConstants.FilterMode featured;
    /**
     * Offset of the first item, sent as from; defaults to 0.
     */
    private int from;
    /**
     * Page size, sent as count; defaults to 50.
     */
    private int count;
    private BackgroundSource source;
    private AppConstants.SortOrder sort;
    /**
     * Sent as a plain number; defaults to 1.
     */
    private int direction;

    public BackgroundsListRequest() {
        // Mask 127 sets all seven low bits, so each null or zero here is replaced by its default
        // before the null checks run: from 0, count 50, source All, author empty, sort Updated,
        // direction 1, featured With.
        this(0, 0, null, null, null, 0, null, 127, null);
    }

    public BackgroundsListRequest(int from, int count, BackgroundSource source, String author, AppConstants.SortOrder sort, int direction, AppConstants.FilterMode featured) {
        super("/backgrounds/list");
        // A null object argument is rejected. from, count and direction accept any int, negative
        // included.
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(author, "author");
        Intrinsics.checkParameterIsNotNull(sort, "sort");
        Intrinsics.checkParameterIsNotNull(featured, "featured");
        this.from = from;
        this.count = count;
        this.source = source;
        this.author = author;
        this.sort = sort;
        this.direction = direction;
        this.featured = featured;
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public BackgroundsListRequest(int from, int count, BackgroundSource source, String author, AppConstants.SortOrder sort, int direction, AppConstants.FilterMode featured, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 keeps every argument except count, which becomes 50. A caller
        // passing null must set that argument's bit as well.
        this((mask & 1) != 0 ? 0 : from, (mask & 2) != 0 ? 50 : count, (mask & 4) != 0 ? BackgroundSource.All : source, (mask & 8) != 0 ? "" : author, (mask & 16) != 0 ? AppConstants.SortOrder.Updated : sort, (mask & 32) != 0 ? 1 : direction, (mask & 64) != 0 ? AppConstants.FilterMode.With : featured);
    }

    public final String getAuthor() {
        return this.author;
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

    public final BackgroundSource getSource() {
        return this.source;
    }

    public final AppConstants.SortOrder getSort() {
        return this.sort;
    }

    public final void setAuthor(String author) {
        Intrinsics.checkParameterIsNotNull(author, "<set-?>");
        this.author = author;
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

    public final void setSource(BackgroundSource source) {
        Intrinsics.checkParameterIsNotNull(source, "<set-?>");
        this.source = source;
    }

    public final void setSort(AppConstants.SortOrder sort) {
        Intrinsics.checkParameterIsNotNull(sort, "<set-?>");
        this.sort = sort;
    }

    @Override
    protected final ApiListRequest<BackgroundData> createRequest() {
        // Builds a new request from the current field values. Later setter calls on either object
        // leave the other unchanged.
        return new BackgroundsListRequest(getFrom(), getCount(), this.source, this.author, this.sort, this.direction, this.featured);
    }

    @Override
    public final List<BackgroundData> response(Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(response, "response");
        // The status code is not checked here; whatever body arrives is parsed as a JSON list of
        // BackgroundData.
        Object readValue = JsonMapper.INSTANCE.readValue(response.body().byteStream(), (JavaType) (CollectionType) JsonMapper.JsonTypes.backgroundsListType.getValue());
        Intrinsics.checkExpressionValueIsNotNull(readValue, "JsonProcessor.readValue(…ypes.BackgroundsListType)");
        return (List) readValue;
    }

    @Override
    public final void transformRequest(Request.Builder request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        super.transformRequest(request);
        // Sets GET after the base class has added its headers.
        request.get();
    }

    @Override
    public final void transformUri(Uri.Builder uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        super.transformUri(uri);
        // Parameters follow any added by the base class, in a fixed order: from, count, source,
        // author if set, sort, direction, then featured when filtering.
        uri.appendQueryParameter("from", String.valueOf(getFrom()));
        uri.appendQueryParameter("count", String.valueOf(getCount()));
        uri.appendQueryParameter("source", this.source.name);
        if (this.author.length() > 0) {
            uri.appendQueryParameter("author", this.author);
        }
        uri.appendQueryParameter("sort", this.sort.value);
        uri.appendQueryParameter("direction", String.valueOf(this.direction));
        // With the defaults no featured parameter is sent, because With falls to the default
        // branch. Without and Only each add one value and return, since nothing follows the
        // switch.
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
