/*
 * Grouped patterns screen built on DitalixGroupItemsPresenter. Each group runs its own
 * ColourLovers request, and its cards load through ResourceLoader.loadBackground. A card click
 * downloads that one pattern and hands its JSON to ImagePreviewActivity. A header's more action
 * swaps in CLBackListFragment and passes it the group's request and title as arguments. Voting is
 * switched off both in the card binding and in voteItem.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.Menu
import android.view.MenuInflater
import rx.compact
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.BackgroundData
import fennevio.apps.ditalix.free.data.DataFactory
import fennevio.apps.ditalix.free.data.model.DitalixBackground
import fennevio.apps.ditalix.free.ui.ImagePreviewActivity
import fennevio.apps.ditalix.free.ui.base.browser.DitalixGroupItemsPresenter
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest
import fennevio.apps.ditalix.free.utils.requests.CLPatternsListRequest
import fennevio.apps.ditalix.free.utils.requests.ColourLovers
import tiny.lib.misc.context.AppContext
import tiny.lib.async.createIntent
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.sorm.observer.DbTable
import tiny.lib.views.selection.SelectionTracker

/**
 * The patterns tab: ColourLovers patterns, newest and most viewed. A header opens the full list,
 * a card downloads the pattern and opens the preview.
 */
@LayoutAnnotation("R.layout.items_grouped_list_fragment")
class CLBackGroupedBrowser() : DitalixGroupItemsPresenter<BackgroundData, DitalixBackground>() {

    private val backgroundStore: DbTable<DitalixBackground> = DataFactory.INSTANCE.backgrounds as DbTable<DitalixBackground>
    /**
     * The title string is read on first access and then reused; the NONE mode does no locking.
     */
    private val actionModeTitleDelegate = lazy<CharSequence>(LazyThreadSafetyMode.NONE) { AppContext.instance.getString(R.string.backgrounds) }
    override fun getUserId() = 2
    override val selectionMode = SelectionTracker.SelectionMode.MODE_NONE
    override val actionModeMenu = 0

    /**
     * Both groups start at offset 0 with 12 items and differ only in sort order: DATE for the
     * first, VIEWS for the second.
     */
    override val groups: Array<GroupItem<BackgroundData>> = arrayOf(
        GroupItem(R.id.justIn, R.string.header_just_in, CLPatternsListRequest(0, 12, ColourLovers.Sort.DATE)),
        GroupItem(R.id.mostDownloads, R.string.header_most_downloads, CLPatternsListRequest(0, 12, ColourLovers.Sort.VIEWS))
    )
    override val actionModeTitle: CharSequence by actionModeTitleDelegate

    override fun getTable() = backgroundStore

    override fun toContainer(entity: BackgroundData) = ResourceLoader.loadBackground(entity).compact()

    override fun onCardClicked(group: GroupItem<BackgroundData>, view: ItemCardView, entity: BackgroundData) {
        super.onCardClicked(group, view, entity)
        // The callback reads the first element of the result, which here holds the single clicked
        // pattern, and sends it as JSON under the "background" extra with request code 245.
        downloadItems(arrayListOf(entity), false) { result ->
            activity!!.startActivityForResult(
                createIntent(ImagePreviewActivity::class.java).putExtra("background", result.first().toJson()), 245)
        }
    }

    override fun createRatingRequest(item: BackgroundData) = BackgroundRatingRequest("", "", 0)

    /**
     * Left empty, so a vote on a pattern card does nothing.
     */
    override fun voteItem(group: GroupItem<BackgroundData>, view: ItemCardView, entity: BackgroundData) {
    }

    override fun onGroupMoreClick(group: GroupItem<BackgroundData>, header: android.view.View) {
        super.onGroupMoreClick(group, header)

        val fragment = CLBackListFragment()
        val bundle = Bundle()
        bundle.putString("subtitle", AppContext.instance.getString(group.titleRes))
        // The request is written into the same bundle under "request", and that bundle becomes the
        // list fragment's arguments; the list fragment reads the "subtitle" key in onViewCreated.
        fragment.setArguments(group.request.toBundle("request", bundle))

        // Replacing mainView and adding the transaction to the back stack lets the back button
        // return to this grouped screen.
        activity!!.supportFragmentManager
            .beginTransaction()
            .replace(R.id.mainView, fragment)
            .addToBackStack(null)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The action bar belongs to the activity and is shared by its fragments, so each time this
        // menu is built the title is set and the subtitle cleared.
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.patterns)
        (activity as ExKtActionBarActivity).supportActionBar?.subtitle = null
    }

    override fun bindCard(group: GroupItem<BackgroundData>, view: ItemCardView, entity: BackgroundData) {
        super.bindCard(group, view, entity)
        // The thumbnail is passed as it is, without the absolute-URL conversion the list fragment
        // applies, and the card is never shown as selected.
        view.bindWithUrl(entity, entity.name, ResourceLoader.getPicasso2(), entity.thumbnail, entity.copyrightUrl, false, false, android.widget.ImageView.ScaleType.CENTER_CROP)
        view.voteButton.setOnClickListener(null)
        view.voteButton.setClickable(false)
        view.voteButton.setBackground(null)
    }
}
