/*
 * Opens a theme preview only after the theme has gone through DownloadLogic's download step. It
 * then starts the preview activity with the downloaded item serialised as JSON.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes

import android.support.v4.app.Fragment
import fennevio.apps.ditalix.free.data.ThemeData
import fennevio.apps.ditalix.free.data.model.DitalixTheme
import fennevio.apps.ditalix.free.ui.ThemePreviewActivity
import fennevio.apps.ditalix.free.ui.base.browser.DownloadLogic
import tiny.lib.async.createIntent

interface ThemePreviewBrowser : DownloadLogic<ThemeData, DitalixTheme> {

    /**
     * Passes a one-item list with the flag false. The callback receives the downloaded list and
     * uses its first element.
     */
    fun openPreview(theme: ThemeData) = downloadItems(arrayListOf(theme), false) { themes ->
        // 243 is the request code that the pager fragment handles to apply the theme
        (this as Fragment).activity!!.startActivityForResult(
            createIntent(ThemePreviewActivity::class.java).putExtra("theme", themes.first().toJson()),
            243
        )
    }

}
