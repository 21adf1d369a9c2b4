package fennevio.apps.ditalix.free.utils

import fennevio.apps.ditalix.free.R
import tiny.lib.misc.events.Base64
import tiny.lib.net.connectivity.AppHub
import java.nio.charset.Charset
import java.util.Locale
import java.util.UUID

object AppConstants {
    enum class FilterMode {
        With,
        Only,
        Without
    }

    enum class SortOrder constructor(val value: String) {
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

    /**
     * Made once and persisted. An empty stored value counts as missing, so later launches reuse
     * the same id.
     */
    val INSTALLATION_ID by lazy {
        var id = AppPreferences.stringValue(AppHub.instance.getString(R.string.installation_id), "")
        if (id == "") {
            id = UUID.randomUUID().toString()
            AppPreferences.put(R.string.installation_id, id);
        }
        id
    }

    /**
     * Default locale at first access, e.g. "{c: US, l: en}" before encoding. Cached by lazy, so a
     * later locale change is not reflected.
     */
    val clientInfo by lazy {
        Base64.encode("{c: ${Locale.getDefault().country}, l: ${Locale.getDefault().language}}".toByteArray(Charset.forName("UTF-8"))).toString()
    }
}
