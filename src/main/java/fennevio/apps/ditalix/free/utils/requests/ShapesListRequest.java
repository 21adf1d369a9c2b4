/*
 * Describes a paged GET of shape data at "/shapes/list". Seven fields hold paging, source, author,
 * sort, direction and the featured filter, transformUri turns them into query parameters,
 * transformRequest makes the call a GET, and response parses the body into a list of ShapeData.
 * createRequest copies the current field values into a fresh instance, so later setter calls on
 * this object do not change that copy.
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

public class ShapesListRequest extends DitalixListRequest<ShapeData> {
	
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
	
	public ShapeSource getSource() {
		return source;
	}
	
	public void setSource(final ShapeSource source) {
		this.source = source;
	}
	
	private String author;
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(final String author) {
		this.author = author;
	}
	
	private SortOrder sort;
	
	public SortOrder getSort() {
		return sort;
	}
	
	public void setSort(final SortOrder sort) {
		this.sort = sort;
	}
	
	private int direction;
	
	public int getDirection() {
		return direction;
	}
	
	public void setDirection(final int direction) {
		this.direction = direction;
	}
	
	private FilterMode featured;
	
	public FilterMode getFeatured() {
		return featured;
	}
	
	public void setFeatured(final FilterMode featured) {
		this.featured = featured;
	}
	
	/**
	 * Stores the values as given, with no range or null check, so source, author, sort and
	 * featured must be non-null before transformUri runs, because it dereferences each of them.
	 */
	public ShapesListRequest(final int from, final int count, final ShapeSource source, final String author, final SortOrder sort, final int direction, final FilterMode featured) {
		super("/shapes/list");
		this.from = from;
		this.count = count;
		this.source = source;
		this.author = author;
		this.sort = sort;
		this.direction = direction;
		this.featured = featured;
	}
	
	@Override
	protected ApiListRequest<ShapeData> createRequest() {
		return new ShapesListRequest(getFrom(), getCount(), getSource(), getAuthor(), getSort(), getDirection(), getFeatured());
	}
	
	@Override public List<ShapeData> response(final Response response) throws IOException {
		return (List<ShapeData>)JsonMapper.INSTANCE.readValue(response.body().byteStream(), (JavaType)JsonMapper.JsonTypes.getShapesListType());
	}
	
	@Override public void transformUri(final Uri.Builder uri) {
		super.transformUri(uri);
		uri.appendQueryParameter("from", String.valueOf(getFrom()));
		uri.appendQueryParameter("count", String.valueOf(getCount()));
		uri.appendQueryParameter("source", getSource().toString());
		// An empty author leaves the parameter out, so the server gets no author filter rather
		// than an empty "author=".
		if (getAuthor().length() > 0)
			uri.appendQueryParameter("author", getAuthor());
		uri.appendQueryParameter("sort", getSort().value);
		uri.appendQueryParameter("direction", String.valueOf(getDirection()));
		// FilterMode.Only sends featured=1 and Without sends featured=0; With, the default,
		// matches no case and adds no featured parameter at all.
		switch (getFeatured()) {
			case Only:
				uri.appendQueryParameter("featured", "1");
				break;
			case Without:
				uri.appendQueryParameter("featured", "0");
				break;
		}
	}
	
	/**
	 * Calls the superclass setup before choosing GET, so the method set here is the last one
	 * applied.
	 */
	@Override public void transformRequest(final Request.Builder request) {
		super.transformRequest(request);
		request.get();
	}
	
	// Every parameter takes its default value.
	public ShapesListRequest() {
		this(0, 50, ShapeSource.All, "", SortOrder.Updated, 1, FilterMode.With);
	}
	
}
