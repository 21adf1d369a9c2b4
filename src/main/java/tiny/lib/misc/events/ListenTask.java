/*
 * Runs on the event thread and adds the listener, with its delivery target, to the weak map of the
 * given tag and of each default tag, creating each map on first use.
 */
package tiny.lib.misc.events;

import java.util.Map;
import java.util.WeakHashMap;

final class ListenTask implements Runnable {
	final EventBus bus;
	final String tag;
	final EventBus.EventListener listener;
	final EventBus.Target2 target;
	final String[] tags;

	ListenTask(EventBus bus, String tag, EventBus.EventListener listener,
			EventBus.Target2 target, String[] tags) {
		this.bus = bus;
		this.tag = tag;
		this.listener = listener;
		this.target = target;
		this.tags = tags;
	}

	@Override
	public final void run() {
		if (!TextUtil.isEmpty(tag)) {
			Map<EventBus.EventListener, EventBus.Target2> tgts =
					bus.listeners.get(tag);
			if (tgts == null) {
				tgts = new WeakHashMap<EventBus.EventListener, EventBus.Target2>();
				bus.listeners.put(tag, tgts);
			}
			// Registering the same listener again under a tag replaces its target, since the map
			// holds one entry per listener.
			tgts.put(listener, target);
		}
		// An empty tag was skipped above, so only default tags can register it then.
		if (tags == null || tags.length == 0)
			return;
		for (String tag1 : tags) {
			Map<EventBus.EventListener, EventBus.Target2> tgts =
					bus.listeners.get(tag1);
			if (tgts == null) {
				tgts = new WeakHashMap<EventBus.EventListener, EventBus.Target2>();
				bus.listeners.put(tag1, tgts);
			}
			tgts.put(listener, target);
		}
	}
}
