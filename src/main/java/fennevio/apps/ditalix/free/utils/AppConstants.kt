/*
 * Holds the app's fixed server coordinates and list options. Its getters let a ditalix.server
 * system property override the scheme and host at read time. It also provides per-install
 * identifiers computed on first use.
 */
package fennevio.apps.ditalix.free.utils

import fennevio.apps.ditalix.free.R
import tiny.lib.misc.events.Base64
import tiny.lib.net.connectivity.AppHub
import java.net.URI
import java.nio.charset.Charset
import java.util.Locale
import java.util.UUID

object AppConstants {
    enum class FilterMode {
        With,
        Only,
        Without
    }

    enum class SortOrder constructor(@JvmField val value: String) {
        Updated("updated"),
        Downloads("downloads"),
        Rating("rating"),
        Name("name"),
        Featured("featured");
    }

    const val PROTOCOL = "https"
    const val API_PATH = "api"
    const val API_VERSION = "v1.1"
    const val HOST = "apps.service.example"

    const val APP_NAME = "ditalix"

    const val VALUE_ONE = 1

    const val VALUE_MINUS_ONE = -1

    @JvmStatic
    val valueMinusOne get() = VALUE_MINUS_ONE

    /** "ditalix.server" (a base URL) points the app at another server; unset, its own hosts stay. */
    private val server: URI? get() = System.getProperty("ditalix.server")?.let { URI(it) }

    /**
     * The property is reread on every access, and its authority keeps any port. A malformed value
     * makes URI throw URISyntaxException here and in host.
     */
    @JvmStatic
    val protocol get() = server?.scheme ?: PROTOCOL

    @JvmStatic
    val host get() = server?.authority ?: HOST

    @JvmStatic
    val apiPath get() = API_PATH

    @JvmStatic
    val apiVersion get() = API_VERSION

    @JvmStatic
    val appName get() = APP_NAME

    /**
     * Reads the stored id, and an empty result gets a fresh random UUID written back so later runs
     * reuse it. The lazy delegate then caches it for the process.
     */
    @JvmStatic
    val INSTALLATION_ID by lazy {
        var id = AppPreferences.INSTANCE.preferences.getString(AppHub.instance.getString(R.string.installation_id), "")!!
        if (id == "") {
            id = UUID.randomUUID().toString()
            AppPreferences.INSTANCE.putString(R.string.installation_id, id)
        }
        id
    }

    /**
     * Takes the default locale's country and language at first access and encodes them once, so
     * later locale changes are not reflected.
     */
    @JvmStatic
    val clientInfo by lazy {
        Base64.encode("{c: ${Locale.getDefault().country}, l: ${Locale.getDefault().language}}".toByteArray(Charset.forName("UTF-8"))).toString()
    }
}
