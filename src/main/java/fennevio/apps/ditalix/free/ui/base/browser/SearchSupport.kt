/*
 * Turns a menu item's action view into a search box for fragments. Submitting a non-empty query
 * replaces whatever is in R.id.mainView with the fragment the closure builds for that text. The
 * change is added to the back stack with a fade, and the search item collapses. Only a Fragment
 * can use this, because the listener casts the implementer to Fragment and needs its activity to
 * be attached.
 */
package fennevio.apps.ditalix.free.ui.base.browser

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.SearchView
import android.view.MenuItem
import fennevio.apps.ditalix.free.R
import tiny.lib.net.connectivity.AppHub

@Suppress("RedundantVisibilityModifier")
public interface SearchSupport
{
    fun bindSearchView(item: MenuItem, hintRes: Int, closure: (String) -> Fragment)
    {
        (MenuItemCompat.getActionView(item) as android.support.v7.widget.SearchView).run {

            queryHint = AppHub.instance.getString(hintRes)

            setOnQueryTextListener(object : SearchView.OnQueryTextListener
            {
                // Returns true on every keystroke, so typing alone never navigates.
                override fun onQueryTextChange(newText: String?) = true

                override fun onQueryTextSubmit(newText: String?): Boolean
                {
                    // Null or empty queries return false, leaving SearchView to handle the submit
                    // itself.
                    return if (newText.isNullOrEmpty()) false else
                    {
                        (this@SearchSupport as Fragment).activity!!.supportFragmentManager.beginTransaction()
                                .replace(R.id.mainView, closure(newText!!)).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit()
                        // Collapses the search box after the transaction is committed, so it
                        // closes over the new screen.
                        item.collapseActionView()
                        true
                    }
                }
            })
        }
    }
}
