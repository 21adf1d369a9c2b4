/*
 * Runs on the event thread and removes a listener from the maps of the default tags or, when there
 * are none, from every tag's map; maps left empty stay in place.
 */
package tiny.lib.misc.events;

import java.util.Map;

final class UnlistenTask implements Runnable {

	final EventBus bus;
	final String[] tags;
	final EventBus.EventListener listener;

	UnlistenTask(EventBus bus, String[] tags, EventBus.EventListener listener) {
		this.bus = bus;
		this.tags = tags;
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (tags == null || tags.length <= 0) {
			for (String tag : bus.listeners.keySet()) {
				Map<EventBus.EventListener, EventBus.Target2> tgts =
						bus.listenersFor(tag);
				if (tgts == null) {
					continue;
				}
				// Removing an absent listener does nothing.
				tgts.remove(listener);
			}
			return;
		}
		for (String tag : tags) {
			Map<EventBus.EventListener, EventBus.Target2> tgts =
					bus.listenersFor(tag);
			if (tgts == null) {
				continue;
			}
			tgts.remove(listener);
		}
	}
}
