/*
 * Describes a paged GET of shapes matching a search term at "/shapes/search". It carries the same
 * paging, source, author, sort, direction and featured fields as the list request plus the query,
 * and transformUri writes them all as query parameters before transformRequest fixes the method as
 * GET. response parses the body into a list of ShapeData, and createRequest clones the current
 * settings into a new instance.
 */
package fennevio.apps.ditalix.free.utils.requests;

import android.net.Uri;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.fasterxml.jackson.databind.JavaType;

import fennevio.apps.ditalix.free.data.ShapeData;
import fennevio.apps.ditalix.free.data.ShapeSource;
import fennevio.apps.ditalix.free.utils.AppConstants.FilterMode;
import fennevio.apps.ditalix.free.utils.AppConstants.SortOrder;
import fennevio.apps.ditalix.free.utils.JsonMapper;

import java.io.IOException;
import java.util.List;

public class ShapesSearchRequest extends DitalixListRequest<ShapeData> {

	private int from;

	@Override
	public int getFrom() {
		return from;
	}
	
	@Override
	public void setFrom(final int from) {
		this.from = from;
	}
	
	private int count;

	@Override
	public int getCount() {
		return count;
	}
	
	@Override
	public void setCount(final int count) {
		this.count = count;
	}
	
	private ShapeSource source;
	
	public final ShapeSource getSource() {
		return source;
	}
	
	public final void setSource(final ShapeSource source) {
		this.source = source;
	}
	
	private String author;
	
	public final String getAuthor() {
		return author;
	}
	
	public final void setAuthor(final String author) {
		this.author = author;
	}
	
	private SortOrder sort;
	
	public final SortOrder getSort() {
		return sort;
	}
	
	public final void setSort(final SortOrder sort) {
		this.sort = sort;
	}
	
	private int direction;
	
	public final int getDirection() {
		return direction;
	}
	
	public final void setDirection(final int direction) {
		this.direction = direction;
	}
	
	private FilterMode featured;
	
	public final FilterMode getFeatured() {
		return featured;
	}
	
	public final void setFeatured(final FilterMode featured) {
		this.featured = featured;
	}
	
	/**
	 * The query comes last in the argument order; all reference arguments are stored unchecked,
	 * and source, author, sort and featured are dereferenced later in transformUri.
	 */
	public ShapesSearchRequest(final int from, final int count, final ShapeSource source, final String author, final SortOrder sort, final int direction, final FilterMode featured, final String query) {
		super("/shapes/search");
		this.from = from;
		this.count = count;
		this.source = source;
		this.author = author;
		this.sort = sort;
		this.direction = direction;
		this.featured = featured;
		this.query = query;
	}
	
	private String query;
	
	public final String getQuery() {
		return query;
	}
	
	public final void setQuery(final String query) {
		this.query = query;
	}
	
	@Override
	protected ApiListRequest<ShapeData> createRequest() {
		// Reads most fields directly instead of through the final getters, which return the same
		// fields, so the copy matches this request's state at the moment of the call.
		return new ShapesSearchRequest(getFrom(), getCount(), source, author, sort, direction, featured, query);
	}
	
	@Override public List<ShapeData> response(final Response response) throws IOException {
		return (List<ShapeData>)JsonMapper.INSTANCE.readValue(response.body().byteStream(), (JavaType)JsonMapper.JsonTypes.getShapesListType());
	}
	
	@Override public void transformUri(final Uri.Builder uri) {
		super.transformUri(uri);
		uri.appendQueryParameter("from", String.valueOf(getFrom()));
		uri.appendQueryParameter("count", String.valueOf(getCount()));
		uri.appendQueryParameter("source", source.toString());
		// Author is only sent when non-empty; with the default "" no author parameter appears.
		if (author.length() > 0)
			uri.appendQueryParameter("author", author);
		uri.appendQueryParameter("sort", sort.value);
		uri.appendQueryParameter("direction", String.valueOf(direction));
		// Only maps to featured=1, Without to featured=0, and With adds nothing.
		switch (featured) {
			case Only:
				uri.appendQueryParameter("featured", "1");
				break;
			case Without:
				uri.appendQueryParameter("featured", "0");
				break;
		}
		// The term is appended on every call, even when empty, so the default query ends the query
		// string with "term=".
		uri.appendQueryParameter("term", query);
	}
	
	/**
	 * The superclass setup runs first and GET is chosen last.
	 */
	@Override public void transformRequest(final Request.Builder request) {
		super.transformRequest(request);
		request.get();
	}
	
	// Every parameter takes its default value.
	public ShapesSearchRequest() {
		this(0, 50, ShapeSource.All, "", SortOrder.Updated, 1, FilterMode.With, "");
	}

}
