/*
 * Fetches a page of ColourLovers patterns. transformUri adds the paging, sort and search
 * parameters. response decodes the JSON list and turns each entry into a tiled BackgroundData with
 * default color and crop.
 */
package fennevio.apps.ditalix.free.utils.requests

import android.net.Uri
import com.fasterxml.jackson.databind.JavaType
import com.squareup.okhttp.Response
import fennevio.apps.ditalix.free.data.BackgroundData
import fennevio.apps.ditalix.free.data.BackgroundSource
import fennevio.apps.ditalix.free.data.ColorData
import fennevio.apps.ditalix.free.data.CropInfo
import fennevio.apps.ditalix.free.data.TileMode
import fennevio.apps.ditalix.free.data.model.CLBackgroundData
import fennevio.apps.ditalix.free.utils.JsonMapper

class CLPatternsListRequest constructor(from: Int = 0, count: Int = 50, var sort: String = ColourLovers.Sort.DATE, var order: String = ColourLovers.Order.DESC, var search: String = "") : ColourLoversListRequest<BackgroundData>("patterns") {

    override var from: Int = from
    override var count: Int = count

    /**
     * Copies all five parameters, which both copy methods rely on before they change fields.
     */
    override fun createRequest(): ApiListRequest<BackgroundData> {
        return CLPatternsListRequest(from, count, sort, order, search)
    }

    override fun response(response: Response): List<BackgroundData> {
        val bcs = JsonMapper.INSTANCE.readValue<List<CLBackgroundData>>(response.body().byteStream(), JsonMapper.JsonTypes.clBackgroundListType.value as JavaType)
        return bcs.map {
            val data = BackgroundData()
            data.from = BackgroundSource.ColourLovers
            data.source = it.imageUrl
            data.sourceUrl = it.url
            // The full image URL doubles as the thumbnail.
            data.thumbnail = data.source
            data.author = it.userName
            data.authorUrl = "/lover/" + data.author
            data.ratingCount = it.numVotes.toLong()
            data.downloads = it.numViews.toLong()
            // The shared date format is locked so that concurrent responses parse one at a time.
            data.updated = synchronized(ColourLovers.dateFormat) { ColourLovers.dateFormat.parse(it.dateCreated) }
            data.id = it.id
            data.name = it.title
            data.tileMode = TileMode.Tile
            data.color = ColorData()
            data.crop = CropInfo()
            data
        }
    }

    override fun transformUri(uri: Uri.Builder) {
        super.transformUri(uri)
        // count and from map to numResults and resultOffset; for example, from 50 and count 50
        // send resultOffset=50 and numResults=50.
        uri.appendQueryParameter("numResults", count.toString())
        uri.appendQueryParameter("resultOffset", from.toString())
        uri.appendQueryParameter("orderCol", sort)
        uri.appendQueryParameter("sortBy", order)
        // An empty search sends no keywords parameter at all.
        if (!search.isEmpty()) {
            uri.appendQueryParameter("keywords", search)
        }
    }

    /**
     * Keeps from, count, sort and order, so a new search stays at the current offset unless from
     * is also changed.
     */
    fun copy(search: String): CLPatternsListRequest {
        return (createRequest() as CLPatternsListRequest).apply {
            this.search = search
        }
    }
}
