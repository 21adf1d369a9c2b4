package tiny.lib.net.connectivity

import android.content.Context
import android.content.ContextWrapper
import android.preference.Preference
import android.preference.PreferenceFragment
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import tiny.lib.misc.UiThread
import tiny.lib.misc.context.AppContext
import tiny.lib.misc.core.BasePreferences
import tiny.lib.misc.events.ResourceLookup

/**
 * The app-context singleton. Its fields are set once when the object is first used, which reads
 * AppContext, so the Application must have filled AppContext by then.
 */
object AppHub : ContextWrapper(AppContext.getContext()) {
    @JvmField
    val instance: AppHub = this

    @JvmStatic
    val prefs: TaskExecutors = TaskExecutors.instance

    @JvmStatic
    val dialogs: DialogFactory = DialogFactory.instance

    private val locks: Locks = Locks.instance

    @JvmStatic
    val delegates: PropertyDelegates = PropertyDelegates.instance

    private val helpers: ConnectivityHelper = ConnectivityHelper

    /**
     * The callers below only need the hub and its helpers loaded before they use them; each
     * returns the hub.
     */
    @JvmStatic
    fun get(): AppHub = this

    @JvmStatic
    fun getContext(): Context = this

    @JvmStatic
    fun prepare(): AppHub = this

    @JvmStatic
    fun prepareUi(): AppHub = this

    @JvmStatic
    fun prepareTasks(): AppHub = this

    @JvmStatic
    fun prepareDialogs(): AppHub = this

    @JvmStatic
    fun initExecutors(): TaskExecutors = prefs

    @JvmStatic
    fun initDialogs(): DialogFactory = dialogs

    @JvmStatic
    fun idOf(id: String): Int = ResourceLookup.getResourceIdByPath(this, id)

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) = UiThread.post(Runnable { block() })

    /** A string preference of a BasePreferences, its key given as an "R.string.x" path. */
    @JvmStatic
    fun stringPreference(key: String): ReadWriteProperty<BasePreferences, String?> =
        object : ReadWriteProperty<BasePreferences, String?> {
            override fun getValue(thisRef: BasePreferences, property: KProperty<*>): String? =
                thisRef.preferences.getString(getString(idOf(key)), null)

            override fun setValue(thisRef: BasePreferences, property: KProperty<*>, value: String?) =
                thisRef.preferences.edit().putString(getString(idOf(key)), value).apply()
        }

    /**
     * The preference of the fragment's screen whose key is the string at the "R.string.x" path.
     * Found once and kept, so it stays at hand after it is removed from the screen.
     */
    @JvmStatic
    fun <T : Preference> bindPreference(key: String): ReadOnlyProperty<PreferenceFragment, T> =
        object : ReadOnlyProperty<PreferenceFragment, T> {
            private var found: T? = null

            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: PreferenceFragment, property: KProperty<*>): T =
                found ?: (thisRef.findPreference(getString(idOf(key))) as T).also { found = it }
        }
}
