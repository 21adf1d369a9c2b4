@file:JvmName("LogKt")

package tiny.lib.async

import tiny.lib.log.Log

fun Any.logDebug(text: Any?) {
    if (Log.debugEnabled) {
        // The text goes in as an argument to a fixed "%s" format, so it is never used as the
        // format string.
        Log.debug(javaClass.simpleName, "%s", text)
    }
}

fun Any.logError(message: Any?, th: Throwable?) {
    if (Log.errorEnabled) {
        val tag = javaClass.simpleName
        if (th != null) {
            Log.error(tag, "%s", th, message)
            return
        }
        Log.error(tag, "%s", message)
    }
}

/**
 * The throwable is the receiver of logError, so the tag is the exception's class name.
 */
fun logException(receiver: Throwable) {
    receiver.logError("Exception: " + receiver.message, receiver)
}
