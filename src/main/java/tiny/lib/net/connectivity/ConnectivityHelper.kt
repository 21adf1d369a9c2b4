/*
 * Holds a ConnectivityManager fetched from AppHub.instance on first use.
 */
package tiny.lib.net.connectivity

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHelper {

    private val lazyConnManager = lazy { AppHub.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    /**
     * Delegates to lazyConnManager, so the fetched manager is reused after first read.
     */
    private val connManager by lazyConnManager
}
