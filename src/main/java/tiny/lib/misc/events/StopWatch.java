/*
 * Times code per thread: start records System.nanoTime under the current thread id, and stop logs
 * and returns the elapsed nanoseconds.
 */
package tiny.lib.misc.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tiny.lib.log.Log;

public final class StopWatch {

	private static final Map<Long, Long> startTimes =
			Collections.synchronizedMap(new HashMap<Long, Long>());

	public static void start() {
		long threadId = Thread.currentThread().getId();
		startTimes.put(threadId, System.nanoTime());
	}

	public static long stop(String tag) {
		long stop = System.nanoTime();
		long delta = 0;
		long threadId = Thread.currentThread().getId();
		Long start = startTimes.get(threadId);
		// Without an earlier start on this thread the delta stays 0; a delta of 1,500,000 ns logs
		// as +1.50 ms.
		if (start != null)
			delta = stop - start;
		Log.debug("%s: +%02.2f ms [%d]", tag, Float.valueOf((float) delta / 1000000f),
				Long.valueOf(Thread.currentThread().getId()));
		return delta;
	}
}
