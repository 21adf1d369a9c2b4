/*
 * Weak references made by function or by extension, which Java sees as weakRefTo.
 */
@file:JvmName("WeakReferenceKt")

package tiny.lib.async

import java.lang.ref.WeakReference

fun <T> weakRef(t: T): WeakReference<T> = WeakReference(t)

@JvmName("weakRefTo")
fun <T> T.weakRef(): WeakReference<T> = WeakReference(this)
