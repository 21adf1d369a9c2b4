/*
 * Hosts a three-tab settings screen. Each tab button swaps one of three child fragments into the
 * viewPager container and moves a footer marker under that button. The chosen index lives in
 * selectedTab, which is restored from and saved to the instance state bundle. Themes found through
 * the ThemeProvider helper go to every tab, not only the visible one, and activity results are
 * also forwarded to all tabs.
 */
package fennevio.apps.ditalix.free.ui.fragments.settings

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2
import fennevio.apps.ditalix.free.data.model.DitalixTheme
import fennevio.apps.ditalix.free.ui.base.ThemeProvider
import tiny.lib.misc.annotations.LayoutAnnotation
import tiny.lib.misc.app.BaseKtFragment
import tiny.lib.misc.app.bindView

@LayoutAnnotation("R.layout.settings_tab_fragment")
class ThemeSettingsFragment : BaseKtFragment(), ThemeProvider {

    override val themeSource: DitalixWallpaper2?
        get() = ThemeProvider.ThemeProviderHelper.findThemeSource(this@ThemeSettingsFragment)

    private val viewPager: View by bindView(this, R.id.viewPager)
    private val tab1: View by bindView(this, R.id.tab1)
    private val tab2: View by bindView(this, R.id.tab2)
    private val tab3: View by bindView(this, R.id.tab3)

    private val tabFooter1: View by bindView(this, R.id.tab1Footer)
    private val tabFooter2: View by bindView(this, R.id.tab2Footer)
    private val tabFooter3: View by bindView(this, R.id.tab3Footer)

    private var selectedTab: Int = 0
    private var currentTab: ThemeProvider? = null

    /**
     * The tab fragments are built once per instance and reused on every switch. Their order
     * matches tab1 to tab3, and each must also be a Fragment because selectTab and
     * onActivityResult cast it. NONE mode does no locking, so access must stay on one thread.
     */
    private val fragments: Array<ThemeProvider> by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf<ThemeProvider>(CommonSettingsTabFragment(), ShapeSettingsTabFragment(), BackgroundSettingsTabFragment())
    }

    companion object {

        val TAG = "TabbedSettingsFragment"
        private val SELECTED_TAB_KEY = "selected_tab"

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null bundle, or one without the key, gives tab 0.
        selectedTab = savedInstanceState?.getInt(SELECTED_TAB_KEY) ?: 0

        // Tapping the tab that is already shown does nothing.
        tab1.setOnClickListener {
            if (selectedTab != 0) {
                selectTab(0)
            }
        }

        tab2.setOnClickListener {
            if (selectedTab != 1) {
                selectTab(1)
            }
        }

        tab3.setOnClickListener {
            if (selectedTab != 2) {
                selectTab(2)
            }
        }

        // This shows the restored tab first, and the theme lookup after it then reaches all three
        // tabs.
        selectTab(selectedTab)

        ThemeProvider.ThemeProviderHelper.getTheme(this)?.let{
            setTheme(it)
        }
    }

    override fun setTheme(theme: DitalixTheme) {
        for (tab in fragments) {
            tab.setTheme(theme)
        }
    }

    /**
     * The index must be 0 to 2; any other value hides all three footers and then throws at the
     * array lookup.
     */
    fun selectTab(index: Int) {
        tabFooter1.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
        tabFooter2.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE
        tabFooter3.visibility = if (index == 2) View.VISIBLE else View.INVISIBLE
        selectedTab = index
        currentTab = fragments[selectedTab]

        // A replace runs only when a different fragment sits in the container. If the chosen
        // instance is already there, no transaction runs and it just receives the current theme
        // again.
        if (childFragmentManager?.findFragmentById(R.id.viewPager) != fragments[index]) {
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.viewPager, fragments[selectedTab] as Fragment)
                    .setTransition(FragmentTransaction.TRANSIT_UNSET)
                    .commit()
        } else {
            ThemeProvider.ThemeProviderHelper.getTheme(this)?.let {
                fragments[selectedTab].setTheme(it)
            }
        }
    }

    /**
     * Every tab gets the result, shown or not, so each tab also sees requests started by the
     * others.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (tab in fragments) {
            (tab as Fragment).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(SELECTED_TAB_KEY, selectedTab)
    }
}
