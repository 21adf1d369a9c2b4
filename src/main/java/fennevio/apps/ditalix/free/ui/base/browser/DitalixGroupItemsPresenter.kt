/*
 * Shows a fragment screen that loads several groups of download entities at the same time, one
 * request per group. Each item gets its downloaded flag and user rating, and the items fill a
 * fixed set of cards inside each group's view. Subclasses supply the groups, the selection mode
 * and the action-mode menu. A card click either goes to onCardClicked or toggles the card's
 * checked state, and selecting starts or ends an action mode that shows a floating download
 * button. Loading and error states go through the LoadingErrorView helper, and a ScrollView
 * container's scroll position is saved and restored.
 */
package fennevio.apps.ditalix.free.ui.base.browser

import android.content.Intent
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v7.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.melnykov.fab.FloatingActionButton
import rx.AsyncContextSubscriber
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.DataFactory
import fennevio.apps.ditalix.free.data.DownloadEntity
import fennevio.apps.ditalix.free.data.model.DownloadItemContainer
import fennevio.apps.ditalix.free.ui.base.ActionModeFragment
import fennevio.apps.ditalix.free.ui.base.AccountPickerHost
import fennevio.apps.ditalix.free.ui.base.LoadingErrorView
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.ApiListRequest
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import tiny.lib.net.connectivity.AppHub
import tiny.lib.async.children
import tiny.lib.async.executeOnFragment
import tiny.lib.async.weakRef
import tiny.lib.log.Log
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.BaseKtFragment
import tiny.lib.misc.app.bindView
import tiny.lib.views.selection.SelectionTracker.SelectionMode
import tiny.lib.views.widgets.AutoFitGridLayout
import java.util.ArrayList
import java.util.LinkedList

@LayoutAnnotation("R.layout.items_grouped_list_fragment")
abstract class DitalixGroupItemsPresenter<T : DownloadEntity, V : DownloadItemContainer<T>> :
        BaseKtFragment(),
        ActionMode.Callback,
        ActionModeFragment,
        DownloadLogic<T, V>,
        RatableBrowser<T>,
        LoadingErrorView {

    /**
     * Links a container view id in the layout to its header title, its "more" label and the
     * request that fills it. That container must hold itemsGrid, headerView, headerText, moreView
     * and moreText, because loadItems looks each one up with a non-null assertion.
     */
    data class GroupItem<T>(
            @JvmField val view: Int,
            @JvmField val titleRes: Int,
            @JvmField val moreText: Int,
            @JvmField val request: ApiListRequest<T>
    ) {
        /**
         * Uses R.string.more as the label when the caller gives none.
         */
        constructor(view: Int, headerText: Int, request: ApiListRequest<T>) : this(view, headerText, R.string.more, request)
    }

    override fun isDownloading(): Boolean = downloadingState

    /**
     * Holds the value read and written through isDownloading and setDownloading. No other code in
     * this class reads or writes it.
     */
    private var downloadingState = false

    override fun setDownloading(flag: Boolean) {
        downloadingState = flag
    }

    /**
     * The hosting activity must implement AccountPickerHost, or this cast throws.
     */
    override fun getTaskRunner(): AccountPickerHost = activity as AccountPickerHost

    override fun setLoading(loading: Boolean) = LoadingErrorView.LoadingErrorViewHelper.applyLoadingState(this, loading)

    override fun showError(msg: Int, button: Int, onClickError: () -> Unit) =
            LoadingErrorView.LoadingErrorViewHelper.showErrorState(this, msg, button, onClickError)

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button stays hidden, with no animation, until onCreateActionMode shows it. A click
        // finishes the action mode unless canFinishOnClick returns false.
        downloadButton.hide(false)

        downloadButton.setOnClickListener {
            if (canFinishOnClick()) {
                getActionMode()?.finish()
            }
        }
        // Loading runs on every view creation and receives the saved state, so the scroll position
        // can be restored once loading completes.
        loadItems(savedInstanceState)
    }

    internal open fun loadItems(savedInstanceState: Bundle?) {
        val groups = this.groups
        // Each group becomes one Observable that emits a single pair of the group and its whole
        // list. Because of toList, a request with no results still emits its group with an empty
        // list.
        val requests = groups.mapTo(ArrayList(groups.size)) { group ->
            ResourceLoader.observeRequest(group.request)
                    .doOnNext {
                        val remoteId = it.id
                        // The item counts as downloaded when at least one row in the table has its
                        // remoteId.
                        it.downloaded = table.map().whereArgs("remoteId = ?", remoteId).count() > 0
                        // Items with no stored rating get 0.
                        it.userRating = DataFactory.INSTANCE.ratings.get(userId, remoteId)?.vote ?: 0
                    }
                    .toList()
                    .map { group to it }
        }

        // Merge runs the group requests at the same time, so pairs arrive in the order the
        // requests finish, not the order of groups. Collect gathers them so that binding happens
        // once on the main thread. An error from any request sends the whole load to onError, and
        // no group is bound.
        Observable.merge(requests)
                .collect({ ArrayList<Pair<GroupItem<T>, List<T>>>() }, { list, pair -> list.add(pair) })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AsyncContextSubscriber<ArrayList<Pair<GroupItem<T>, List<T>>>>(weakRef()).apply {
                    // The loading state is only cleared in onComplete, and only when at least one
                    // group ended up visible.
                    onStart { setLoading(true) }
                    onNext {

                        for ((group, items) in it) {
                            try {
                                // Any lookup or cast failure for this group jumps to the catch
                                // below, which hides just this group.
                                val groupView = view!!.findViewById<View>(group.view)!!
                                val itemsGrid = groupView.findViewById<AutoFitGridLayout>(R.id.itemsGrid)!!

                                // A group with no items is hidden and its views are left unbound.
                                if (items.isEmpty()) {
                                    groupView.visibility = View.GONE
                                    continue
                                } else {
                                    groupView.visibility = View.VISIBLE
                                }

                                val headerView = groupView.findViewById<View>(R.id.headerView)!!
                                val headerText = groupView.findViewById<View>(R.id.headerText) as TextView
                                val moreView = groupView.findViewById<View>(R.id.moreView)!!
                                val moreText = groupView.findViewById<View>(R.id.moreText) as TextView
                                headerView.setOnClickListener { onGroupMoreClick(group, moreView) }
                                moreView.setOnClickListener { onGroupMoreClick(group, moreView) }

                                headerText.setText(group.titleRes)
                                moreText.setText(group.moreText)

                                // Example: a grid with 6 card children and 4 items shows cards 0
                                // to 3 bound and hides cards 4 and 5. Items beyond the number of
                                // cards are never shown.
                                itemsGrid.maxViews = items.size

                                // Every child of the grid must be an ItemCardView. Any other child
                                // throws, and the catch then hides the group.
                                children(itemsGrid).withIndex().forEach {
                                    val card = it.value as ItemCardView
                                    if (items.size > it.index) {
                                        card.visibility = View.VISIBLE
                                        val item = items[it.index]
                                        bindCard(group, card, item)
                                    } else {
                                        card.visibility = View.GONE
                                    }
                                }

                            } catch (e: Exception) {
                                // A group whose views cannot be bound is logged and hidden
                                Log.error("DitalixGroupItemsPresenter", "loadItems()", e)
                                view?.findViewById<View>(group.view)?.visibility = View.GONE
                            }
                        }
                    }
                    onError {
                        // Retry calls loadItems again with the same saved state.
                        showDefaultError {
                            loadItems(savedInstanceState)
                        }
                        Log.error("DitalixGroupItemsPresenter", "loadItems()", it)
                    }
                    onComplete {

                        // Counts the group views left visible after binding. Any exception resets
                        // the count to 0, which is treated as nothing loaded. Example: with three
                        // groups and two of them empty, r is 1 and content is shown. With all
                        // three empty, r is 0 and the error with retry appears.
                        var r = 0

                        try {
                            for (group in groups) {
                                val card = view!!.findViewById<View>(group.view)
                                if (card?.visibility == View.VISIBLE)
                                    r++
                            }
                        } catch (t: Exception) {
                            r = 0
                        }

                        if (r == 0) {
                            showDefaultError {
                                loadItems(savedInstanceState)
                            }
                        } else {
                            /* ScrollState  maybe null, so  we should handle */
                            if (itemsView is ScrollView) {
                                // The keys match those written in onSaveInstanceState. A missing
                                // key reads as 0.
                                savedInstanceState?.let {
                                    itemsView.scrollX = it.getInt("fad_scrollview_x")
                                }
                                savedInstanceState?.let {
                                    itemsView.scrollY = it.getInt("fad_scrollview_y")
                                }
                            }
                            setLoading(false)
                        }
                    }
                })
    }

    open fun bindCard(group: GroupItem<T>, card: ItemCardView, item: T) {
        card.setOnClickListener {

            // Without selection a click goes to onCardClicked. Otherwise it toggles the checked
            // state and keeps selectedCards in step with it.
            if (selectionMode == SelectionMode.MODE_NONE) {
                onCardClicked(group, card, item)
            } else {
                // Update checked state
                card.toggle()

                // Single selection: remove previous checked
                if (selectionMode == SelectionMode.MODE_SINGLE) {
                    // Example in single mode: clicking an unchecked card checks it, unchecks and
                    // drops the earlier card, then adds this one, so the size is 1. Clicking the
                    // already checked card unchecks it and empties the list, so the action mode
                    // finishes.
                    selectedCards.forEach { it.isChecked = false }
                    selectedCards.clear()
                }
                if (card.isChecked)
                    selectedCards.add(card)
                else
                    selectedCards.remove(card)

                // Show action menu if needed
                val size = selectedCards.size
                // Starts the action mode on the first selection and finishes it when the last card
                // is unchecked. The getActionMode check keeps a second mode from starting.
                if (size > 0) {
                    if (getActionMode() == null) {
                        startActionMode(this)
                    }
                } else {
                    finishActionMode()
                }

                if (selectionMode == SelectionMode.MODE_MULTIPLE) {
                    // The selected count appears as a subtitle in multiple mode only.
                    getActionMode()?.setSubtitle(AppHub.instance.getString(R.string.selected_count, size))
                }
            }
        }

        card.voteButton.setOnClickListener {
            voteItem(group, card, item)
        }
    }

    open fun onCardClicked(group: GroupItem<T>, card: ItemCardView, item: T) {
    }

    open fun onGroupMoreClick(group: GroupItem<T>, v: View) {
    }

    open fun canFinishOnClick(): Boolean {
        return true
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {


        // Stores the mode so that getActionMode returns it. bindCard and the download button both
        // rely on this.
        setActionMode(mode)
        mode?.setTitle(actionModeTitle)

        // An actionModeMenu of 0 means no menu is inflated.
        if (actionModeMenu != 0) {
            activity!!.menuInflater.inflate(actionModeMenu, menu)
        }

        downloadButton.show()

        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Runs however the mode ends. It unchecks every selected card, clears the list, hides the
        // button and drops the stored mode.
        selectedCards.forEach { it.isChecked = false }
        selectedCards.clear()
        downloadButton.hide()
        setActionMode(null)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return true
    }

    internal open fun voteItem(group: GroupItem<T>, card: ItemCardView, item: T) {
        // Recolors the vote state of every card in every group.
        val completed = {
            groups.forEach {
                val groupView = view!!.findViewById<View>(it.view)!!
                val itemsGrid = groupView.findViewById<ViewGroup>(R.id.itemsGrid)!!

                children(itemsGrid).forEach {
                    (it as ItemCardView).updateVoteColor()
                }
            }
        }
        // The callback copies the toggled rating to the cards and then runs the recolor.
        RatableBrowser.RatingToggler.toggleRating(this, item) {
            executeOnFragment {
                // Copy the new rating to every card that shows the same item
                groups.asSequence().forEach { groupItem ->
                    val groupView = view!!.findViewById<View>(groupItem.view)!!
                    val itemsGrid = groupView.findViewById<ViewGroup>(R.id.itemsGrid)!!

                    children(itemsGrid).forEach {
                        val itemCard = it as? ItemCardView ?: return@forEach
                        // The same item can appear in several groups. Matching by id updates every
                        // card that shows it, not only the card that was clicked.
                        if (itemCard.item?.id == item.id) {
                            itemCard.item.userRating = item.userRating
                        }
                    }
                }
                runAsync { completed() }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Scroll is saved only when the container is a ScrollView. loadItems reads it back in
        // onComplete.
        if (itemsView is ScrollView) {
            outState.putInt("fad_scrollview_x", itemsView.scrollX)
            outState.putInt("fad_scrollview_y", itemsView.scrollY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the host. This throws if the activity does not implement
        // AccountPickerHost.
        getTaskRunner().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compared against SelectionMode.MODE_NONE, MODE_SINGLE and MODE_MULTIPLE in bindCard.
     */
    abstract val selectionMode: Int

    abstract val actionModeTitle: CharSequence

    abstract val actionModeMenu: Int


    abstract val groups: Array<GroupItem<T>>

    /**
     * Serves both as the content view for the loading helper and as the container whose scroll
     * position is saved.
     */
    val itemsView: View by bindView()

    override val contentView: View get() = itemsView

    override val loadingView: View by bindView()

    override
    val errorView: View by bindView()

    override
    val errorRetryButton: TextView by bindView()

    override
    val errorMessage: TextView by bindView()

    override
    val progressView: View by bindView()

    private val downloadButton: FloatingActionButton by bindView()

    /**
     * Cards in the order they were checked. onDestroyActionMode unchecks and removes all of them.
     */
    protected val selectedCards: MutableList<ItemCardView> = LinkedList()


}
