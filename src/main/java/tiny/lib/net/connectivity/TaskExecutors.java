/*
 * Holds three shared executors that Kotlin lazies build on first use: an unbounded cached pool at
 * normal priority, an unbounded background pool at priority 1, and a UI executor that posts onto
 * the UiThread handler. createPool builds thread pools whose threads come from
 * PriorityThreadFactory, which forces each new thread's priority. startLooper runs a looper on a
 * new thread or an executor and returns it once it is ready, and a CallbackHandler on such a
 * looper dispatches registered callbacks by message code. submitCached and submitUi wrap blocks in
 * BlockCallable and return futures.
 */
package tiny.lib.net.connectivity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import tiny.lib.misc.UiThread;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {
    public static TaskExecutors instance;
    /**
     * Sentinel value for maxThreads that selects Executors.newCachedThreadPool instead of a
     * bounded ThreadPoolExecutor.
     */
    private static final int unbounded = Integer.MAX_VALUE;

    public static Lazy background;
    private static Lazy cached;
    private static final KProperty[] delegates;
    private static Lazy ui;

    static {
        // The constructor runs only for its side effects: it sets instance and creates the three
        // lazies before any getter can read them.
        new TaskExecutors();
        // Kotlin property references for cached, background and ui, in that order.
        delegates = new KProperty[]{
                Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskExecutors.class), "cached", "getCached()Ljava/util/concurrent/ExecutorService;")),
                Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskExecutors.class), "background", "getBackground()Ljava/util/concurrent/ExecutorService;")),
                Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskExecutors.class), "ui", "getUi()Ljava/util/concurrent/ExecutorService;"))};
    }

    private TaskExecutors() {
        instance = this;
        // LazyKt.lazy without a mode is synchronized, so each pool is built once on the first
        // getValue call, even when threads race.
        cached = LazyKt.lazy(CachedPoolFactory.instance);
        background = LazyKt.lazy(LowPriorityPoolFactory.instance);
        ui = LazyKt.lazy(HandlerExecutorFactory.instance);
    }

    /**
     * Bit 2 of {@code defaults} selects an unbounded pool, bit 4 selects the default priority.
     */
    public static ExecutorService createPool(int maxThreads, int priority, int defaults) {
        // Example: the cached pool passes 7, so bit 2 forces an unbounded pool and bit 4 forces
        // priority 5; bit 1 has no effect in this method.
        if ((defaults & 2) != 0) {
            maxThreads = unbounded;
        }
        if ((defaults & 4) != 0) {
            priority = 5;
        }
        if (maxThreads == unbounded) {
            // Passing defaults 2 makes PriorityThreadFactory use Executors.defaultThreadFactory,
            // so the null delegate is never used.
            ExecutorService newCachedThreadPool = Executors.newCachedThreadPool((ThreadFactory) new PriorityThreadFactory(priority, null, 2));
            Intrinsics.checkExpressionValueIsNotNull(newCachedThreadPool, "Executors.newCachedThrea\u2026yThreadFactory(priority))");
            return newCachedThreadPool;
        } else {
            // With no core threads and a SynchronousQueue, each task goes straight to an idle or
            // new thread, and idle threads die after 60 seconds. Once maxThreads are busy, the
            // default policy rejects new tasks with RejectedExecutionException. maxThreads must be
            // at least 1 here, because ThreadPoolExecutor refuses a maximum of zero.
            return (ExecutorService) new ThreadPoolExecutor(0, maxThreads, 60, TimeUnit.SECONDS, (BlockingQueue) new SynchronousQueue(), (ThreadFactory) new PriorityThreadFactory(priority, null, 2));
        }
    }

    /**
     * Returns a Looper running on its own thread, which is a new thread when executor is null and
     * otherwise a task on executor; the call blocks until that thread has prepared the looper.
     */
    public static Looper startLooper(Executor executor) {
        try {
            // The latch holds the caller until Looper.prepare has run, and once await returns the
            // caller also sees the value stored in objectRef.element.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final Ref.ObjectRef objectRef = new Ref.ObjectRef();
            objectRef.element = null;
            if (executor == null) {
                new Thread(new Runnable() {
                    public final void run() {
                        Looper.prepare();
                        objectRef.element = Looper.myLooper();
                        countDownLatch.countDown();
                        // loop does not return until the looper quits, so the thread, or the
                        // executor thread running this task, stays taken for that whole time.
                        Looper.loop();
                    }
                }).start();
            } else {
                executor.execute(new Runnable() {
                    public final void run() {
                        Looper.prepare();
                        objectRef.element = Looper.myLooper();
                        countDownLatch.countDown();
                        Looper.loop();
                    }
                });
            }
            // If the executor queues the task without running it, this waits until it runs; an
            // interrupt raises InterruptedException, which rethrow passes on.
            countDownLatch.await();
            Looper looper = (Looper) objectRef.element;
            if (looper != null) {
                return looper;
            }
            // Reached only if the thread stored no looper; throwNpe raises NullPointerException.
            Intrinsics.throwNpe();
            return looper;
        } catch (Throwable e) {
            // rethrow passes checked exceptions such as InterruptedException on unchanged without
            // declaring them.
            throw rethrow(e);
        }
    }

    public static CallbackHandler createHandler(Looper looper) {
        Intrinsics.checkParameterIsNotNull(looper, "looper");
        return new CallbackHandler(looper);
    }

    public static <T> Future<T> submitCached(Function0<? extends T> function0) {
        Intrinsics.checkParameterIsNotNull(function0, "block");
        // BlockCallable adapts the block, so the future's get returns its value or throws
        // ExecutionException wrapping whatever the block threw.
        Future<T> submit = getCached().submit((Callable<T>) new BlockCallable<Object>(function0));
        Intrinsics.checkExpressionValueIsNotNull(submit, "cached.submit(block)");
        return submit;
    }

    public static <T> Future<T> submitUi(Function0<? extends T> function0) {
        Intrinsics.checkParameterIsNotNull(function0, "block");
        // The block runs on the UI handler's looper, so waiting on this future from that same
        // thread would block the looper that has to run it.
        Future<T> submit = getUi().submit((Callable<T>) new BlockCallable<Object>(function0));
        Intrinsics.checkExpressionValueIsNotNull(submit, "ui.submit(block)");
        return submit;
    }

    public static ExecutorService getCached() {
        // The first call builds the pool through CachedPoolFactory, and later calls return the
        // same instance.
        return (ExecutorService) cached.getValue();
    }

    public static ExecutorService getUi() {
        return (ExecutorService) ui.getValue();
    }

    public static ExecutorService getBackground() {
        // Built on first use by LowPriorityPoolFactory as an unbounded pool of priority-1 threads.
        return (ExecutorService) background.getValue();
    }

    /** The pool that the async helpers (executeOnContext, executeOnFragment) run their blocks on. */
    public static ExecutorService getExecutor() {
        return getCached();
    }

    /**
     * Same as submitCached: the block runs on the cached pool.
     */
    public static <T> Future<T> submit(Function0<? extends T> block) {
        return submitCached(block);
    }

    /** The UI executor, for Java callers. */
    public static ExecutorService getUi2Facade() {
        return getUi();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is while callers
        // see no checked exception; the RuntimeException return type lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

    /**
     * Wraps a delegate ThreadFactory and forces every thread it makes to one priority.
     */
    private static final class PriorityThreadFactory implements ThreadFactory {
        private final ThreadFactory delegate;
        private final int priority;

        private PriorityThreadFactory(int priority, ThreadFactory threadFactory) {
            Intrinsics.checkParameterIsNotNull(threadFactory, "delegate");
            this.priority = priority;
            this.delegate = threadFactory;
        }

        /**
         * defaults bit 1 replaces priority with 5, and bit 2 replaces the delegate with
         * Executors.defaultThreadFactory; without bit 2, a null threadFactory fails the non-null
         * check in the private constructor.
         */
        public PriorityThreadFactory(int priority, ThreadFactory threadFactory, int defaults) {
            this((defaults & 1) != 0 ? 5 : priority, (defaults & 2) != 0 ? Executors.defaultThreadFactory() : threadFactory);
        }

        public final Thread newThread(Runnable runnable) {
            Intrinsics.checkParameterIsNotNull(runnable, "r");
            Thread newThread = this.delegate.newThread(runnable);
            // setPriority throws IllegalArgumentException for values outside Thread.MIN_PRIORITY
            // to MAX_PRIORITY, which is 1 to 10, so a pool with priority 0 fails when it makes a
            // thread.
            if (newThread.getPriority() != this.priority) {
                newThread.setPriority(this.priority);
            }
            Intrinsics.checkExpressionValueIsNotNull(newThread, "t");
            return newThread;
        }

        public PriorityThreadFactory() {
            // Defaults 3 sets both bits, giving priority-5 threads from the default factory.
            this(0, null, 3);
        }
    }

    /**
     * Executor that posts every task to one Handler, so tasks run one at a time on that handler's
     * looper, in the order they were posted.
     */
    public static final class HandlerExecutor extends AbstractExecutorService {
        private final Handler handler;

        public final void execute(Runnable runnable) {
            Intrinsics.checkParameterIsNotNull(runnable, "command");
            this.handler.post(runnable);
        }

        /**
         * It never reports shut down or terminated, and the shutdown methods throw
         * UnsupportedOperationException, so the executor stays usable for as long as its looper
         * runs.
         */
        public final boolean isShutdown() {
            return false;
        }

        public final boolean isTerminated() {
            return false;
        }

        public final List<Runnable> shutdownNow() {
            throw new UnsupportedOperationException();
        }

        public final boolean awaitTermination(long timeout, TimeUnit timeUnit) {
            Intrinsics.checkParameterIsNotNull(timeUnit, "unit");
            throw new UnsupportedOperationException();
        }

        public HandlerExecutor() {
            this((byte) 0);
        }

        /**
         * The byte argument is ignored; it only tells this constructor apart, and this constructor
         * takes its handler from UiThread.getHandler().
         */
        public HandlerExecutor(byte marker) {
            this(UiThread.getHandler());
        }

        private HandlerExecutor(Handler handler) {
            Intrinsics.checkParameterIsNotNull(handler, "handler");
            this.handler = handler;
        }

        public final void shutdown() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Handler on a given looper that maps integer message codes to callbacks and runs the matching
     * callback, with the message's obj, on that looper's thread.
     */
    public static final class CallbackHandler extends Handler {
        /**
         * Keyed by message code, with at most one callback per code.
         */
        private final SparseArray<PostedCallback<?>> callbacks = new SparseArray<>();
        /**
         * One past the largest code registered so far.
         */
        private int nextWhat;

        public CallbackHandler(Looper looper) {
            super(looper);
            Intrinsics.checkParameterIsNotNull(looper, "looper");
        }

        /**
         * With no looper given, the handler binds to UiThread.getLooper().
         */
        public CallbackHandler() {
            this(UiThread.getLooper());

        }

        public final <T> PostedCallback<T> register(int what, Function1<? super T, Unit> function1) {
            Intrinsics.checkParameterIsNotNull(function1, "callback");
            // Example: with nextWhat at 0, registering 5 sets it to 6; registering 3 afterwards
            // leaves it at 6.
            if (what >= this.nextWhat) {
                this.nextWhat = what + 1;
            }
            PostedCallback<T> postedCallback = new PostedCallback<>(this, what, function1);
            // put replaces any callback already registered under the same code.
            this.callbacks.put(what, (PostedCallback) postedCallback);
            return postedCallback;
        }

        public static final class PostedCallback<T> {
            final Function1<T, Unit> callback;
            private final CallbackHandler handler;
            private final int what;

            public PostedCallback(CallbackHandler callbackHandler, int what, Function1<? super T, Unit> function1) {
                Intrinsics.checkParameterIsNotNull(callbackHandler, "handler");
                Intrinsics.checkParameterIsNotNull(function1, "callback");
                this.handler = callbackHandler;
                this.what = what;
                // Narrowing ? super T to T holds because the callback only consumes values of type
                // T.
                this.callback = (Function1<T, Unit>) function1;
            }

            public final void send() {
                // Sends a message with obj set to null, so the callback receives null; it runs
                // later on the handler's looper thread.
                this.handler.obtainMessage(this.what, null).sendToTarget();
            }
        }

        public final void handleMessage(Message message) {
            Intrinsics.checkParameterIsNotNull(message, "msg");
            // A message whose code has no registered callback is dropped without effect.
            PostedCallback postedCallback = (PostedCallback) this.callbacks.get(message.what);
            if (postedCallback != null) {
                Function1<Object, Unit> function1 = postedCallback.callback;
                Intrinsics.checkParameterIsNotNull(message, "msg");
                Function1<Object, Unit> function12 = function1;
                // message.obj is passed on without a type check, so its type must match what the
                // registered callback expects.
                function12.invoke((Object) message.obj);
            }
        }
    }
}
