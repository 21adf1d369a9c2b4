/*
 * Runs tasks on a shared cached thread pool and hands out handlers on named background
 * HandlerThreads, reusing the live thread for a name and starting a new one once it has died.
 */
package tiny.lib.misc.events;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tiny.lib.log.Log;

public final class ThreadPools {

	private static int threadCount;
	private static int threadCounter = 1;

	@NonNull
	private static ExecutorService cachedPool;
	@NonNull
	private static ExecutorService fixedPool;
	@NonNull
	private static SparseArray<ExecutorService> poolsById;
	@NonNull
	private static HashMap<String, HandlerThread> threadsByName;
	@NonNull
	private static HashMap<Handler, HandlerThread> threadsByHandler;

	private static Handler handler;

	static {
		poolsById = new SparseArray<ExecutorService>();
		cachedPool = Executors.newCachedThreadPool();
		fixedPool = Executors.newFixedThreadPool(20);
		threadsByName = new HashMap<String, HandlerThread>();
		threadsByHandler = new HashMap<Handler, HandlerThread>();

		// The thread has to be started before getLooper can return its looper.
		HandlerThread handlerThread = new HandlerThread("ExExecutor thread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	public static void execute(@NonNull final Task task) {
		cachedPool.submit(new Runnable() {
			@Override
			public final void run() {
				// Catching Throwable keeps a failing task from surfacing through the pool; the
				// error is only logged.
				try {
					task.run();
				} catch (Throwable e) {
					Log.error("ExExecutor.submitCached()", e);
					Log.error("ExExecutor.submitCached()", e, new Object[0]);
				}
			}
		});
	}

	/**
	 * Create or retrieve a handler running on the thread with the specified name.
	 */
	@NonNull
	public synchronized static QueuedHandler getHandler(@NonNull String name,
			@Nullable Handler.Callback callback) {
		// Each call makes a new QueuedHandler, so callers with the same name share one thread but
		// not one handler or its held messages.
		return createHandler(name, callback);
	}

	@NonNull
	private synchronized static String nextThreadName(@Nullable String baseName) {
		// The counter is incremented before use, so the first name gets suffix -2; the suffix is
		// hex, so the sixteenth value shows as -10.
		return (baseName == null ? "ExTh" : baseName) + "-" +
				Integer.toHexString(++threadCounter);
	}

	@NonNull
	private synchronized static QueuedHandler createHandler(@NonNull String name, @Nullable Handler.Callback callback) {
		HandlerThread t = threadsByName.get(name);
		if (t == null) {
			// Background priority keeps these threads below UI work.
			t = new HandlerThread(nextThreadName(name), Process.THREAD_PRIORITY_BACKGROUND);
			t.start();
			threadsByName.put(name, t);
		} else if (!t.isAlive()) {
			try {
				threadsByName.remove(name);
			} catch (Exception e) {
			}
			t = new HandlerThread(nextThreadName(name), Process.THREAD_PRIORITY_BACKGROUND);
			t.start();
			threadsByName.put(name, t);
		}
		return callback != null ? new QueuedHandler(t.getLooper(), callback) : new QueuedHandler(t.getLooper());
	}
}
