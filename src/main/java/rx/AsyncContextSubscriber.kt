package rx

import java.lang.ref.WeakReference

/**
 * A Subscriber whose callbacks are set like a builder (onStart/onNext/onError/onComplete) and run
 * only while the context it was made for (held weakly: a fragment, an activity, a browser) is
 * still there; once that is gone the subscriber unsubscribes and drops the events.
 */
class AsyncContextSubscriber<T>(private val context: WeakReference<*>) : Subscriber<T>() {
    private var startBlock: () -> Unit = {}
    private var nextBlock: (T) -> Unit = {}
    private var errorBlock: (Throwable) -> Unit = {}
    private var completeBlock: () -> Unit = {}

    fun onStart(block: () -> Unit) {
        startBlock = block
    }

    fun onNext(block: (T) -> Unit) {
        nextBlock = block
    }

    fun onError(block: (Throwable) -> Unit) {
        errorBlock = block
    }

    fun onComplete(block: () -> Unit) {
        completeBlock = block
    }

    override fun onStart() {
        if (alive()) startBlock()
    }

    override fun onNext(t: T) {
        if (alive()) nextBlock(t)
    }

    override fun onError(e: Throwable) {
        if (alive()) errorBlock(e)
    }

    override fun onCompleted() {
        if (alive()) completeBlock()
    }

    private fun alive(): Boolean {
        if (context.get() != null) return true
        unsubscribe()
        return false
    }
}
