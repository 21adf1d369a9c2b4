package fennevio.apps.ditalix.free.ui.fragments.browsers.shapes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import rx.compact
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.DataFactory
import fennevio.apps.ditalix.free.data.ShapeData
import fennevio.apps.ditalix.free.data.ShapeSource
import fennevio.apps.ditalix.free.data.model.DitalixShape
import fennevio.apps.ditalix.free.ui.base.browser.DitalixGroupItemsPresenter
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView
import fennevio.apps.ditalix.free.utils.AppConstants
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.RatingRequest
import fennevio.apps.ditalix.free.utils.requests.ShapeRatingRequest
import fennevio.apps.ditalix.free.utils.requests.ShapesListRequest
import tiny.lib.net.connectivity.AppHub
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.sorm.observer.DbTable
import tiny.lib.views.selection.SelectionTracker

@LayoutAnnotation("R.layout.items_grouped_list_fragment")
class ShapeGroupedBrowser : DitalixGroupItemsPresenter<ShapeData, DitalixShape>(), SearchSupport {

	override fun getTable(): DbTable<DitalixShape> = DataFactory.INSTANCE.shapes

	override fun getUserId() = 1

	override var actionModeMenu = 0

	override val selectionMode = SelectionTracker.SelectionMode.MODE_MULTIPLE

	/**
	 * The string is looked up once, on first read, and then cached; NONE does no locking, so reads
	 * are expected on a single thread.
	 */
	override val actionModeTitle: CharSequence by lazy(LazyThreadSafetyMode.NONE) {
		AppHub.instance.getString(R.string.shapes)
	}

	/**
	 * Each group fetches the first 12 items from offset 0. onGroupMoreClick passes this same request
	 * on, so the full list keeps the group's source, sort order and flags.
	 */
	override val groups = arrayOf(
		GroupItem(R.id.justIn, R.string.header_just_in, ShapesListRequest(0, 12, ShapeSource.All, "", AppConstants.SortOrder.Updated, AppConstants.VALUE_MINUS_ONE, AppConstants.FilterMode.With)),
		GroupItem(R.id.mostDownloads, R.string.header_most_downloads, ShapesListRequest(0, 12, ShapeSource.All, "", AppConstants.SortOrder.Downloads, AppConstants.VALUE_MINUS_ONE, AppConstants.FilterMode.With)),
		GroupItem(R.id.ditalix, R.string.header_ditalix, ShapesListRequest(0, 12, ShapeSource.Ditalix, "", AppConstants.SortOrder.Name, AppConstants.VALUE_ONE, AppConstants.FilterMode.With)),
		GroupItem(R.id.featured, R.string.header_featured, ShapesListRequest(0, 12, ShapeSource.All, "", AppConstants.SortOrder.Featured, AppConstants.VALUE_MINUS_ONE, AppConstants.FilterMode.Only))
	)

	override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
		// The subtitle is cleared after the base setup because ShapeListFragment sets one on the
		// same action bar.
		super.onCreateOptionsMenu(menu, inflater)
		(activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(null)
	}

	override fun toContainer(hiveEntity: ShapeData) = ResourceLoader.loadShape(hiveEntity).compact()

	override fun bindCard(group: GroupItem<ShapeData>, card: ItemCardView, item: ShapeData) {
		super.bindCard(group, card, item)
		// The thumbnail path is made absolute before it goes to the Picasso instance from
		// getPicasso2; the two flags and FIT_CENTER are passed in the order bindWithUrl takes
		// them.
		card.bindWithUrl(
			item,
			item.name,
			ResourceLoader.getPicasso2(),
			ResourceLoader.toAbsoluteUrl(item.thumbnail),
			item.copyrightUrl,
			true,
			false,
			ImageView.ScaleType.FIT_CENTER
		)
	}

	override fun onGroupMoreClick(group: GroupItem<ShapeData>, header: View) {
		super.onGroupMoreClick(group, header)

		val fragment = ShapeListFragment()

		// toBundle stores the request under "request", the key ShapeListFragment.onViewCreated
		// decodes with JsonMapper. The group's title is added as "subtitle".
		fragment.arguments = group.request.toBundle(
			"request",
			Bundle().apply {
				putString("subtitle", AppHub.instance.getString(group.titleRes))
			}
		)

		// activity!! throws if the fragment is detached. addToBackStack lets Back return to the
		// groups after the list replaces the content of mainView.
		activity!!.supportFragmentManager
			.beginTransaction()
			.replace(R.id.mainView, fragment)
			.addToBackStack(null)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.commit()
	}

	// Downloads the selected shapes and hands their ids back to the calling activity.
	override fun canFinishOnClick(): Boolean {
		// The base result is ignored; this override returns true in every case.
		super.canFinishOnClick()
		// ItemExtractor casts each card's item to ShapeData, so a card holding another type throws
		// ClassCastException here.
		val selected = selectedCards.asSequence().map(ItemExtractor).toCollection(ArrayList())
		// The callback reads _id from the downloaded shapes, not id from ShapeData, and puts those
		// ids in an int array under "shape_ids". If the activity is gone by then, setResult is
		// skipped and activity!! throws.
		downloadItems(selected) { shapes ->
			activity?.setResult(Activity.RESULT_OK, Intent().putExtra("shape_ids", shapes.map { it._id }.toIntArray()))
			activity!!.finish()
		}
		return true
	}

	override fun createRatingRequest(item: ShapeData): RatingRequest {
		// This builds the same request as ShapeListFragment.buildRatingRequest, so both screens
		// send identical ratings for a shape.
		return ShapeRatingRequest("", item.id, 0)
	}

}

/**
 * The shape a selected card shows.
 */
object ItemExtractor : (ItemCardView) -> ShapeData {
	override fun invoke(card: ItemCardView) = card.item as ShapeData
}
