/*
 * Shows themes to an admin in three grouped lists (unapproved, in stock, unpublished), each with
 * its own copy of the current request. onViewCreated may first replace that request with one
 * passed in the arguments, and loadItems then builds the groups once an auth token is available.
 * Card clicks open a preview, a card's info button opens the admin menu, and a group's more link
 * opens a full list fragment. A result for request code 243 either passes the chosen theme id back
 * to the calling activity or triggers a reload.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes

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
import fennevio.apps.ditalix.free.data.ThemeData
import fennevio.apps.ditalix.free.data.ThemeSource
import fennevio.apps.ditalix.free.data.model.DitalixTheme
import fennevio.apps.ditalix.free.ui.base.browser.DitalixGroupItemsPresenter
import fennevio.apps.ditalix.free.ui.base.browser.DitalixGroupItemsPresenter.GroupItem
import fennevio.apps.ditalix.free.ui.base.browser.SearchSupport
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView
import fennevio.apps.ditalix.free.utils.AppConstants
import fennevio.apps.ditalix.free.utils.AppPreferences
import fennevio.apps.ditalix.free.utils.JsonMapper
import fennevio.apps.ditalix.free.utils.ResourceLoader
import fennevio.apps.ditalix.free.utils.requests.AdminThemeListRequest
import fennevio.apps.ditalix.free.utils.requests.RatingRequest
import fennevio.apps.ditalix.free.utils.requests.ThemeRatingRequest
import kotlin.properties.Delegates
import tiny.lib.misc.context.AppContext
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.misc.inUIThread
import tiny.lib.sorm.observer.DbTable
import tiny.lib.views.selection.SelectionTracker

@LayoutAnnotation("R.layout.items_grouped_list_fragment_2")
class ThemeAdminGroupedBrowser : DitalixGroupItemsPresenter<ThemeData, DitalixTheme>(),
        SearchSupport, ThemeAdminActions2, ThemePreviewBrowser {

    /**
     * getUserId returns this constant, whichever account is signed in.
     */
    private val fixedUserId = 3
    /**
     * Cast once at construction so that getTable can return the themes table with DitalixTheme as
     * its type.
     */
    private val themes = DataFactory.INSTANCE.themes as DbTable<DitalixTheme>

    companion object {
        // Shared starting request. Each fragment copies it into request, and loadItems builds
        // every group from that copy.
        val defaultRequest = AdminThemeListRequest("", 0, 12, ThemeSource.All, "",
                AppConstants.SortOrder.Updated, AppConstants.valueMinusOne, AppConstants.FilterMode.With, true, true, true)
    }

    override fun getTable() = themes
    fun getLastSelectedGroup() = 0
    override fun getUserId() = fixedUserId
    /**
     * No selection in this browser, and actionModeMenu is 0, so no action-mode menu resource is
     * given.
     */
    override val selectionMode = SelectionTracker.SelectionMode.MODE_NONE

    override val actionModeMenu = 0

    /**
     * Always reports a connection.
     */
    fun getConnection(): Boolean {
        return true
    }

    override val actionModeTitle: CharSequence by lazy(LazyThreadSafetyMode.NONE) { AppContext.getString(R.string.themes) }
    /**
     * Assigned only in loadItems, inside the token callback. Reading it before then throws.
     */
    override var groups: Array<GroupItem<ThemeData>> by Delegates.notNull()
    /**
     * Read by loadItems to build the groups and by the subtitle code for its author.
     */
    var request: AdminThemeListRequest = defaultRequest.copy()

    override fun toContainer(hiveEntity: ThemeData) = ResourceLoader.loadThemeData(hiveEntity).compact()

    override fun bindCard(group: GroupItem<ThemeData>, view: ItemCardView, item: ThemeData) {
        super<DitalixGroupItemsPresenter>.bindCard(group, view, item)

        // The thumbnail path is made absolute before it is loaded, and the image is center-cropped
        // on the card.
        view.bindWithUrl(item, item.name, ResourceLoader.getPicasso2(), ResourceLoader.toAbsoluteUrl(item.thumbnail),
                item.copyrightUrl, false, false, ImageView.ScaleType.CENTER_CROP)

        // The single-argument bindCard runs after the base binding and the image, so it sees a
        // fully bound card.
        bindCard(view)

        view.infoButton.setOnClickListener {
            // Reads the card's current item when clicked, not the item captured at bind time.
            showAdminMenu(view.item as ThemeData, it)
        }
    }

    override fun createRatingRequest(item: ThemeData): RatingRequest = ThemeRatingRequest("", item.id, 0)

    override fun onCardClicked(group: GroupItem<ThemeData>, view: ItemCardView, item: ThemeData) {
        super.onCardClicked(group, view, item)
        // Runs after the base click handling.
        openPreview(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A request passed as JSON in the arguments replaces the default one, before
        // super.onViewCreated starts loading the groups from it
        if (arguments?.containsKey("request") ?: false) {
            request = JsonMapper.INSTANCE.readValue(arguments!!.getString("request"), AdminThemeListRequest::class.java)
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Only a non-empty author adds a subtitle. For example, author "x" shows "by x".
        if (request.author.isNotEmpty()) {
            (activity as ExKtActionBarActivity).supportActionBar?.apply {
                subtitle = "by ${request.author}"
            }
        }
    }

    override fun loadItems(args: Bundle?) {
        // The loading state is set before the account check, on both the signed-in and the
        // sign-in-needed paths.
        setLoading(true)
        // Without a signed account, an error with a sign-in action is shown, and a picked account
        // retries with the same args. Every group gets the token, Updated sort, All source and the
        // default direction. Group 1 also sets approved false, group 2 keeps the request's
        // approval and publish values, and group 3 sets both published and approved false.
        if (AppPreferences.INSTANCE.hasSignedAccount()) AppPreferences.withAuthToken { token ->
            groups = arrayOf(
                    GroupItem(R.id.group1, R.string.header_unapproved,
                            request.copy<AdminThemeListRequest>(0, 12).apply {
                                this.token = token
                                sort = AppConstants.SortOrder.Updated
                                source = ThemeSource.All
                                approved = false
                                direction = AppConstants.valueMinusOne
                            }),

                    GroupItem(R.id.group2, R.string.header_in_stock,
                            request.copy<AdminThemeListRequest>(0, 12).apply {
                                this.token = token
                                sort = AppConstants.SortOrder.Updated
                                source = ThemeSource.All
                                direction = AppConstants.valueMinusOne
                            }),

                    GroupItem(R.id.group3, R.string.header_unpublished,
                            request.copy<AdminThemeListRequest>(0, 12).apply {
                                this.token = token
                                sort = AppConstants.SortOrder.Updated
                                source = ThemeSource.All
                                published = false
                                approved = false
                                direction = AppConstants.valueMinusOne
                            })
            )

            // This must run after groups is assigned, because the notNull delegate throws if
            // groups is read before it is set.
            inUIThread {
                super.loadItems(args)
            }
        } else showError(R.string.message_auth_needed, R.string.sign_in) {
            taskRunner.pickAccount(false) {
                loadItems(args)
            }
        }
    }

    override fun onGroupMoreClick(group: GroupItem<ThemeData>, header: View) {
        super.onGroupMoreClick(group, header)

        val f = ThemeAdminListFragment()
        // The group's request goes into the bundle under "request", which is the key onViewCreated
        // reads. With an empty author, the subtitle is the group title plus one trailing space.
        f.arguments = group.request.toBundle("request", Bundle()).apply {
            putString("subtitle", "${AppContext.getString(group.titleRes)} ${if (request.author.isNotEmpty()) {
                "by ${request.author}"
            } else ""}")
        }

        // Added to the back stack, so pressing back returns to the grouped view.
        activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.mainView, f)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit()
    }

    override fun onActivityResult(rc: Int, res: Int, data: Intent?) {
        // For code 243, any result other than OK with data reloads the groups with null args.
        when (rc) {
            // Forward the chosen theme id as this activity's result
            243 -> if (res == Activity.RESULT_OK && data != null) {
                // If the returned intent has no theme_id, 0 is forwarded.
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("theme_id", data.getIntExtra("theme_id", 0)))
                activity!!.finish()
            } else loadItems(null)
            else -> super.onActivityResult(rc, res, data)
        }
    }
}
