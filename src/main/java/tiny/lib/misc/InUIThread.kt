package tiny.lib.misc

/**
 * Runs block on the main thread: at once when called there, else posted to it.
 */
fun inUIThread(block: () -> Unit) {
    if (UiThread.isUiThread()) block() else UiThread.post(Runnable { block() })
}
