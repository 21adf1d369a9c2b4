@file:JvmName("BoundViewsKt")

package tiny.lib.misc.app

import android.view.View
import kotlin.properties.ReadOnlyProperty
import tiny.lib.misc.app.binding.BoundViews.BoundView
import tiny.lib.misc.app.binding.BoundViews.BoundViewOwner

/**
 * A view property of the host: the view with viewId, or with no id the one whose id is named like
 * the property. Registering with the host lets it clear the binding when a new view is created;
 * the returned property is that same object.
 */
fun <T : View> bindView(host: BoundViewOwner, viewId: Int?): ReadOnlyProperty<Any?, T> {
    val binding = BoundView<Any?, T>(viewId)
    host.boundViews.add(binding)
    return binding
}

/** The view whose id is named like the property. */
fun <T : View> BoundViewOwner.bindView(): ReadOnlyProperty<Any?, T> = bindView(this, null)

/** The view with viewId, or with none the one whose id is named like the property. */
fun <T : View> BoundViewOwner.boundView(viewId: Int?): ReadOnlyProperty<Any?, T> = bindView(this, viewId)
