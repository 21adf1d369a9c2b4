/*
 * Builds a download request for one theme at "/themes/download", holding its own id copy behind
 * the overridden accessors.
 */
package fennevio.apps.ditalix.free.utils.requests;

public final class ThemeDownloadRequest extends DownloadRequest {
	
	private String id;
	
	@Override public String getId() {
		return id;
	}
	
	@Override public void setId(final String id) {
		this.id = id;
	}
	
	public ThemeDownloadRequest(final String id) {
		super("/themes/download", id);
		this.id = id;
	}
	
}
