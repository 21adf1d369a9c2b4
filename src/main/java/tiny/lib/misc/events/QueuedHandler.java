package tiny.lib.misc.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * While <code>flushing</code> is set, incoming messages are held in a queue;
 * running <code>flushTask</code> clears the flag and sends the held messages
 * to the front of this handler's queue.
 */
public final class QueuedHandler extends Handler {

	@NonNull
	Queue<Message> pending = new ConcurrentLinkedQueue<Message>();
	volatile boolean flushing;
	private boolean disabled;
	@NonNull
	Runnable flushTask = new Runnable() {
		@Override
		public final void run() {
			// Drops any further queued posts of this task.
			removeCallbacks(this);
			flushing = false;
			List<Message> held = new ArrayList<Message>();
			while (!pending.isEmpty())
				held.add(pending.poll());
			for (int i = held.size() - 1; i >= 0; i--)
				sendMessageAtFrontOfQueue(held.get(i));
		}
	};

	public QueuedHandler() {
		super();
	}

	public QueuedHandler(@NonNull Looper looper) {
		super(looper);
	}

	public QueuedHandler(@NonNull Looper looper, Callback callback) {
		super(looper, callback);
	}

	@Override
	public final void dispatchMessage(@NonNull Message msg) {
		if (disabled)
			return;
		// flushTask must pass through while flushing is set. If it were held, the flag would never
		// clear and nothing would be released.
		if (msg.getCallback() == flushTask || !flushing)
			super.dispatchMessage(msg);
		else
			pending.add(Message.obtain(msg));
	}
}
