/*
 * Gives fragments access to the wallpaper renderer of their MainActivity and to its current theme.
 * findThemeSource yields null when the host activity is not a MainActivity, and getTheme is null
 * whenever themeSource is.
 */
package fennevio.apps.ditalix.free.ui.base

import android.support.v4.app.Fragment
import fennevio.apps.ditalix.free.actors.DitalixWallpaper2
import fennevio.apps.ditalix.free.data.model.DitalixTheme
import fennevio.apps.ditalix.free.ui.MainActivity

interface ThemeProvider {

    val themeSource: DitalixWallpaper2?
    fun setTheme(theme: DitalixTheme)

    object ThemeProviderHelper {

        @JvmStatic
        fun findThemeSource(f: ThemeProvider) =
            ((f as  Fragment).activity as? MainActivity)?.themeRenderer

        @JvmStatic
        fun getTheme(f: ThemeProvider) = f.themeSource?.theme

    }

}
