package tiny.lib.net.connectivity

import android.app.ProgressDialog

/**
 * The builders of DialogFactory as Kotlin blocks: `AppHub.dialogs.alert { ... }.create()`,
 * `AppHub.dialogs.progress { ... }` (already created).
 */
abstract class DialogBuilders {
    fun alert(init: DialogFactory.AlertBuilder.() -> Unit): DialogFactory.AlertBuilder =
        DialogFactory.AlertBuilder().apply(init)

    fun progress(init: DialogFactory.ProgressBuilder.() -> Unit): ProgressDialog =
        DialogFactory.ProgressBuilder().apply(init).create()
}
