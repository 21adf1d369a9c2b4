/*
 * Adapters for iterating a SparseBooleanArray as pairs and for building intents.
 */
@file:JvmName("ExtensionsKt")

package tiny.lib.async

import android.content.Intent
import android.util.SparseBooleanArray
import tiny.lib.misc.events.IntentUtils

fun SparseBooleanArray.asIterable(): Sequence<Pair<Int, Boolean>> = object : Sequence<Pair<Int, Boolean>> {
    override fun iterator(): Iterator<Pair<Int, Boolean>> = SparseBooleanIterator(this@asIterable)
}

/**
 * Targets receiver's class in this app through AppContext, with the action cleared to null.
 */
fun createIntent(receiver: Class<*>): Intent = IntentUtils.getIntent(receiver).setAction(null)
