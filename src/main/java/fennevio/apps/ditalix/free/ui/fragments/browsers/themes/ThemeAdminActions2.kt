/*
 * Gives admin theme lists default action handlers that forward to the shared helpers, with this as
 * the target. It also supplies the UI glue: restyling cards, a per-theme popup menu, and a browser
 * filtered to one author. Implementers must be Fragments, since the menu and browser code cast
 * this to reach the activity.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.PopupMenu
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.data.ThemeData
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView
import fennevio.apps.ditalix.free.utils.requests.AdminThemeListRequest
import tiny.lib.misc.events.ResourceLookup

interface ThemeAdminActions2 : ThemeAdminActions {

    override fun showInfo(theme: ThemeData) = ThemeAdminActions.ThemeAdminHelpers.showInfo(theme)

    override fun approve(theme: ThemeData, approved: Boolean) = ThemeAdminActions.ThemeAdminHelpers.approve(this, theme, approved)

    override fun publish(theme: ThemeData, published: Boolean) = ThemeAdminActions.ThemeAdminHelpers.publish(this, theme, published)

    override fun delete(theme: ThemeData) = ThemeAdminActions.ThemeAdminHelpers.delete(this, theme)

    override fun handleMenuItem(itemId: Int, theme: ThemeData) = ThemeAdminActions.ThemeAdminHelpers.handleMenuItem(this, itemId, theme)

    /**
     * Opens the author's other themes directly instead of going through the helpers.
     */
    override fun showAllFromUser(theme: ThemeData) = openAdminBrowser(theme)

    fun bindCard(card: ItemCardView) {


        card.infoButton.apply {
            setImageResource(ResourceLookup.getResourceIdByPath(context, "R.drawable.ic_action_navigation_more_vert"))
            visibility = View.VISIBLE
        }
        // Detaches the vote button's listener and background, so a card that was used elsewhere
        // cannot still vote.
        card.voteButton.run {
            setOnClickListener(null)
            isClickable = false
            background = null
        }
    }

    fun showAdminMenu(theme: ThemeData, view: View) {
        val adminMenu = PopupMenu((this as Fragment).activity, view)
        adminMenu.inflate(R.menu.adm_theme_menu)

        // Titles follow the theme's current state, so one menu item toggles approve or unapprove.
        adminMenu.menu.findItem(R.id.adm_menu_item_approve).setTitle(
            if (theme.approved) R.string.adm_menu_unapprove else R.string.adm_menu_approve
        )

        adminMenu.menu.findItem(R.id.adm_menu_item_publish).setTitle(
            if (theme.published) R.string.adm_menu_unpublish else R.string.adm_menu_publish
        )

        adminMenu.show()
        // The lambda returns handleMenuItem's Boolean as the click-handled flag.
        adminMenu.setOnMenuItemClickListener { handleMenuItem(it.itemId, theme) }
    }

    fun openAdminBrowser(theme: ThemeData) {
        ThemeAdminGroupedBrowser().apply {

            // Copies the default admin request, narrows it to the clicked theme's author, and
            // serialises it under "request" for the new browser.
            arguments = (ThemeAdminGroupedBrowser
                .defaultRequest.copy<AdminThemeListRequest>())
                .apply { author = theme.author }
                .toBundle("request", Bundle())

            (this@ThemeAdminActions2 as Fragment).activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.mainView, this)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit()
        }
    }

}
