/*
 * Starts background work tied to a context or fragment without keeping it alive. Each function
 * loads AppHub, takes the executor from TaskExecutors, wraps the receiver's weak reference in a
 * WeakContextTask and submits a callable that runs the block with it. The caller gets the
 * executor's Future back.
 */
@file:JvmName("AsyncKt")

package tiny.lib.async

import android.content.Context
import android.support.v4.app.Fragment
import java.lang.ref.WeakReference
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import rx.AsyncContextSubscriber
import rx.Observable
import rx.Subscription
import tiny.lib.net.connectivity.AppHub
import tiny.lib.net.connectivity.TaskExecutors

private val COMPLETED_FUTURE: Future<Any?> = object : Future<Any?> {
    override fun cancel(mayInterruptIfRunning: Boolean) = false
    override fun get(): Any? = null
    override fun isCancelled() = false
    override fun isDone() = true
    override fun get(timeout: Long, unit: TimeUnit): Any? = null
}

fun <T : Context> executeOnContext(receiver: T, block: WeakContextTask<T>.() -> Any?): Future<Any?> {
    // Reading prefs makes the AppHub object load, which needs AppContext to be filled, before the
    // executor is used.
    AppHub.prefs
    val executor = TaskExecutors.getExecutor()
    // Only a weak reference reaches the task, so the queued work does not keep the receiver alive.
    val weakContextTask = WeakContextTask(weakRef(receiver))
    return executor.submit(AsyncContextCallable(weakContextTask, block))
}

/**
 * Same path as executeOnContext, but submits an AsyncFragmentCallable.
 */
fun <T : Fragment> T.executeOnFragment(block: WeakContextTask<T>.() -> Any?): Future<Any?> {
    AppHub.prefs
    val executor = TaskExecutors.getExecutor()
    val weakContextTask = WeakContextTask(weakRef(this))
    return executor.submit(AsyncFragmentCallable(weakContextTask, block))
}

/**
 * Subscribes a subscriber set up by init (onNext, onError, ...) whose callbacks run only while
 * the context held by ref is still there.
 */
fun <T> Observable<T>.subscribeWithObserver(ref: WeakReference<*>, init: AsyncContextSubscriber<T>.() -> Unit): Subscription =
    subscribe(AsyncContextSubscriber<T>(ref).apply(init))
