/*
 * Calls one listener's onEvent on its delivery handler's thread, exposing that handler and
 * listener through the bus's thread-locals during the call.
 */
package tiny.lib.misc.events;

import tiny.lib.log.Log;

final class InvokeTask implements Runnable {
	final EventBus bus;
	final String tag;
	final EventBus.EventListener listener;
	final EventBus.Target2 target;
	final Object[] args;

	InvokeTask(EventBus bus, String tag, EventBus.EventListener listener, EventBus.Target2 target,
			Object[] args) {
		this.bus = bus;
		this.tag = tag;
		this.listener = listener;
		this.target = target;
		this.args = args;
	}

	@Override
	public final void run() {
		try {
			bus.currentHandler.set(target.handler);
			bus.currentListener.set(listener);
			// Null args gives onEvent an empty extra array.
			if (args != null)
				listener.onEvent(tag, args);
			else
				listener.onEvent(tag);
		} catch (Exception e) {
			Log.error("Events", "fireEvent()", e);
		} finally {
			// Cleared even when the listener throws, so later tasks on this thread see null.
			bus.currentHandler.set(null);
			bus.currentListener.set(null);
		}
	}
}
