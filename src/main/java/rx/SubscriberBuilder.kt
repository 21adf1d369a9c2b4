package rx

/**
 * A Subscriber for fire-and-forget requests: values and completion are dropped, errors go to the
 * block given to onError (none set: dropped too).
 */
class SubscriberBuilder<T> : Subscriber<T>() {
    private var errorBlock: (Throwable) -> Unit = {}

    fun onError(block: (Throwable) -> Unit) {
        errorBlock = block
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        errorBlock(e)
    }

    override fun onCompleted() {
    }
}
