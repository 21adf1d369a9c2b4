/*
 * Runs on the event thread for one fired tag and posts an InvokeTask per registered listener to
 * that listener's own handler, so listeners are called later and off the event thread.
 */
package tiny.lib.misc.events;

import java.util.Map;

final class TagDispatchTask implements Runnable {
	final EventBus bus;
	final String tag;
	final Object[] args;

	TagDispatchTask(EventBus bus, String tag, Object[] args) {
		this.bus = bus;
		this.tag = tag;
		this.args = args;
	}

	@Override
	public final void run() {
		if (!TextUtil.isEmpty(tag)) {
			Map<EventBus.EventListener, EventBus.Target2> tgts =
					bus.listenersFor(tag);
			if (tgts != null) {
				for (Map.Entry<EventBus.EventListener, EventBus.Target2> entry : tgts.entrySet()) {
					if (entry == null)
						continue;
					EventBus.EventListener lsnrFinal = entry.getKey();
					EventBus.Target2 tgt = entry.getValue();
					if (lsnrFinal == null || tgt == null)
						return;
					// The same args array is passed to every posted task.
					tgt.handler.post(new InvokeTask(bus, tag, lsnrFinal, tgt, args));
				}
			}
		}
	}
}
