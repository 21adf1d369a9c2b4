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
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.AlphaCoders
import fennevio.apps.ditalix.free.utils.requests.AlphaCodersListRequest
import fennevio.apps.ditalix.free.utils.requests.BackgroundRatingRequest
import kotlin.properties.Delegates
import tiny.lib.misc.context.AppContext
import tiny.lib.async.createIntent
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.app.bindView
import tiny.lib.sorm.observer.DbTable
import tiny.lib.views.selection.SelectionTracker

@LayoutAnnotation("R.layout.items_grouped_list_fragment")
class ACBackGroupedBrowser() : DitalixGroupItemsPresenter<BackgroundData, DitalixBackground>() {


    private val copyrightViewDelegate=bindView<android.view.View>(this, null)
    /**
     * The shared background table, cast to DbTable so getTable can hand it to the base presenter.
     */
    private val backgroundStore: DbTable<DitalixBackground> = DataFactory.INSTANCE.backgrounds as DbTable<DitalixBackground>
    private val myItemsDelegate=Delegates.notNull<Array<GroupItem<BackgroundData>>>()
    /**
     * Resolved on first read with LazyThreadSafetyMode.NONE, which does no locking, so it should
     * only be read from one thread.
     */
    private val actionModeTitleDelegate=lazy<CharSequence>(LazyThreadSafetyMode.NONE){ AppContext.instance.getString(fennevio.apps.ditalix.free.R.string.backgrounds)}
    override fun getUserId()=2
    override val selectionMode=SelectionTracker.SelectionMode.MODE_NONE
    override var actionModeMenu=0

    private val copyrightView: android.view.View by copyrightViewDelegate

    private var subtitle: String? = null
    override var groups: Array<GroupItem<BackgroundData>> by myItemsDelegate
    override val actionModeTitle: CharSequence by actionModeTitleDelegate

    override fun getTable() = backgroundStore

    override fun toContainer(entity: BackgroundData) = ResourceLoader.loadBackground(entity).compact()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Falls back to "" when there are no arguments or the key is absent, so
        // onCreateOptionsMenu never passes null as the subtitle.
        subtitle = arguments?.getString("subtitle") ?: ""

        // The arguments and the "request" key are required; a fragment created without arguments
        // throws here.
        val source = arguments!!.getString("request")
        val request = JsonMapper.INSTANCE.readValue(source, AlphaCodersListRequest::class.java)

        // The two groups differ only in sort order; both copies get the same first two arguments,
        // 0 and 12.
        val groups = arrayOf<GroupItem<BackgroundData>>(
            GroupItem(R.id.justIn, R.string.header_just_in, request.copy(0, 12, AlphaCoders.Sort.NEWEST)),
            GroupItem(R.id.mostDownloads, R.string.header_most_downloads, request.copy(0, 12, AlphaCoders.Sort.RATING))
        )

        // groups is backed by Delegates.notNull, so reading it before this assignment throws.
        this.groups = groups
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        copyrightView.setVisibility(android.view.View.VISIBLE)

        // Any exception from starting the browser intent is caught, so if no app can handle it,
        // the tap does nothing.
        copyrightView.setOnClickListener { v ->
            try {
                val browserIntent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("http://wall.alphacoders.com"))
                startActivity(browserIntent)
            } catch (e: Exception) {
            }
        }
    }

    override fun onCardClicked(group: GroupItem<BackgroundData>, view: ItemCardView, entity: BackgroundData) {
        super.onCardClicked(group, view, entity)

        // The single entity is wrapped in a list for downloadItems. The callback serializes the
        // first downloaded item to JSON under "background". The request is started on the
        // activity, so the result is delivered to the activity, not to this fragment.
        downloadItems(arrayOf(entity).toCollection(ArrayList<BackgroundData>()), false) { result ->
            activity!!.startActivityForResult(
                createIntent(ImagePreviewActivity::class.java).putExtra("background", result.first().toJson()), 245)
        }
    }

    override fun createRatingRequest(item: BackgroundData) = BackgroundRatingRequest("", "", 0)

    override fun voteItem(group: GroupItem<BackgroundData>, view: ItemCardView, entity: BackgroundData) {
    }

    override fun onGroupMoreClick(group: GroupItem<BackgroundData>, header: android.view.View) {
        super.onGroupMoreClick(group, header)

        // The list fragment reads "request" back as a JSON string and decodes it. Its title
        // becomes this screen's subtitle, and its subtitle becomes the clicked group's header
        // text.
        val fragment = ACBackListFragment()
        val listRequest = group.request
        val bundle = Bundle()
        bundle.putString("subtitle", AppContext.instance.getString(group.titleRes))
        bundle.putString("title", subtitle)
        fragment.setArguments(listRequest.toBundle("request", bundle))

        // Added to the back stack, so Back returns to this grouped browser.
        activity!!.supportFragmentManager
            .beginTransaction()
            .replace(fennevio.apps.ditalix.free.R.id.mainView, fragment)
            .addToBackStack(null)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.alphacoders)
        (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(subtitle)
    }

    override fun bindCard(group: GroupItem<BackgroundData>, view: ItemCardView, entity: BackgroundData) {
        super.bindCard(group, view, entity)

        // The thumbnail path is made absolute before loading, and the image is center-cropped to
        // fill the card.
        view.bindWithUrl(entity, entity.name, ResourceLoader.getPicasso2(), ResourceLoader.toAbsoluteUrl(entity.thumbnail), entity.copyrightUrl, false, false, android.widget.ImageView.ScaleType.CENTER_CROP)
        // The vote button loses its listener, clickability and background, so taps on it do
        // nothing here.
        view.voteButton.setOnClickListener(null)
        view.voteButton.setClickable(false)
        view.voteButton.setBackground(null)
    }
}
