/*
 * The child views of a ViewGroup as a sequence, also callable from Java as childrenOf.
 */
@file:JvmName("ViewGroupKt")

package tiny.lib.async

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): Sequence<View> = object : Sequence<View> {
    override fun iterator(): Iterator<View> = ViewGroupIterator(this@children)
}

@JvmName("childrenOf")
fun children(group: ViewGroup): Sequence<View> = group.children()
