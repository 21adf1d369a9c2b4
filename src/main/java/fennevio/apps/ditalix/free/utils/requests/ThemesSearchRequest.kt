/*
 * Builds the GET request for a themes search: transformUri appends the paging, source, sort,
 * direction, featured and term parameters, and response parses the body into a list of ThemeData.
 * createRequest copies the current field values into a new request, so later edits to this one
 * leave the copy unchanged.
 */
package fennevio.apps.ditalix.free.utils.requests

import android.net.Uri
import com.fasterxml.jackson.databind.JavaType
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import fennevio.apps.ditalix.free.data.ThemeData
import fennevio.apps.ditalix.free.data.ThemeSource
import fennevio.apps.ditalix.free.utils.AppConstants
import fennevio.apps.ditalix.free.utils.JsonMapper

/**
 * The themes list filters plus a search term, sent to /themes/search. By default the first 50
 * matches of every source, oldest update first.
 */
class ThemesSearchRequest(override var from: Int = 0, override var count: Int = 50, var filterSource: ThemeSource = ThemeSource.All,
                          var sort: AppConstants.SortOrder = AppConstants.SortOrder.Updated, var direction: Int = 1,
                          var featured: AppConstants.FilterMode = AppConstants.FilterMode.With, var query: String = "") :
    DitalixListRequest<ThemeData>("/themes/search") {

    override fun createRequest(): ApiListRequest<ThemeData> {
        // Fields go in constructor order; a field added to the class must be added here too, or
        // the copy silently takes its default.
        return ThemesSearchRequest(from, count, filterSource, sort, direction, featured, query)
    }

    override fun response(response: Response): List<ThemeData> {
        // Jackson reads the whole body stream, using the themes list type.
        return JsonMapper.INSTANCE.readValue(response.body().byteStream(), JsonMapper.JsonTypes.getThemesListType() as JavaType)
    }

    override fun transformUri(uri: Uri.Builder) {
        // The base class's changes run first, so these parameters follow any it adds.
        super.transformUri(uri)
        uri.appendQueryParameter("from", from.toString())
        uri.appendQueryParameter("count", count.toString())
        uri.appendQueryParameter("source", filterSource.name)
        uri.appendQueryParameter("sort", sort.value)
        uri.appendQueryParameter("direction", direction.toString())
        // With sends no featured parameter; Only sends 1 and Without sends 0.
        when (featured) {
            AppConstants.FilterMode.Only -> uri.appendQueryParameter("featured", "1")
            AppConstants.FilterMode.Without -> uri.appendQueryParameter("featured", "0")
            else -> Unit
        }
        uri.appendQueryParameter("term", query)
    }

    override fun transformRequest(request: Request.Builder) {
        super.transformRequest(request)
        request.get()
    }
}
