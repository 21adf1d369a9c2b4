package tiny.lib.misc.events;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import tiny.lib.misc.UiThread;

/**
 * <p>Asynchronous event bus that connects detached components.</p>
 * <p>Listeners are kept per tag in weak maps, so entries disappear once a listener
 * is garbage collected.</p>
 * <p>Events are posted to the event thread and return immediately; each listener is then
 * called on its delivery handler, by default the shared handler of
 * {@link #register(EventListener, String)}.</p>
 */
public final class EventBus implements Handler.Callback {

	/**
	 * Delivery target of one listener registration; the handler is fixed when register is called,
	 * not when an event fires.
	 */
	static final class Target2 {
		final Handler handler;

		Target2(Handler handler) {
			this.handler = handler;
		}
	}

	public interface EventListener {
		/**
		 * Called if some event with this listener listen tag was fired
		 *
		 * @param tag   event tag
		 * @param extra additional data shipped with event (if any)
		 */
		void onEvent(@NonNull String tag, Object... extra);
	}

	/**
	 * Set only while InvokeTask runs a listener and cleared right after, so both are null on that
	 * thread outside a callback.
	 */
	@NonNull
	ThreadLocal<Handler> currentHandler = new ThreadLocal<Handler>();
	@NonNull
	ThreadLocal<EventListener> currentListener = new ThreadLocal<EventListener>();
	/**
	 * Map holding registered listeners.
	 * When will be no references to listeners, entry will be removed automatically
	 */
	@NonNull
	final Map<String, Map<EventListener, Target2>> listeners =
			new HashMap<String, Map<EventListener, Target2>>();
	/**
	 * Event thread handler, used by {@link #fire(String)}, {@link #register(EventListener, String)}
	 * and {@link #unregister(EventListener)}
	 */
	@NonNull
	final Handler eventHandler = ThreadPools.getHandler("Events", this);
	/**
	 * Fallback delivery handler, used when the shared handler is null
	 */
	@NonNull
	private final Handler fallbackHandler = ThreadPools.getHandler("Events_EVENTS", this);
	/**
	 * Shared handler for method {@link #register(EventListener, String)}
	 */
	@NonNull
	private final Handler sharedHandler = UiThread.getMainHandler();
	/**
	 * Default tags for methods {@link #register(EventListener, String)} and {@link #unregister(EventListener)}
	 */
	@Nullable
	private static final String[] defaultTags = null;
	/**
	 * Default extra data for method {@link #fire(String)}
	 */
	@Nullable
	private static final Object[] defaultArgs = null;

	private EventBus() {
	}

	/**
	 * Fires event
	 *
	 * @param tag event tag
	 */
	public static void fire(String tag) {
		EventBus bus = Holder.instance;
		Object[] extra = defaultArgs;
		// An empty tag posts nothing. fire, register and unregister all post to eventHandler, so the
		// listener maps are only read and changed on that one thread, in posting order.
		if (!TextUtil.isEmpty(tag))
			bus.eventHandler.post(new TagDispatchTask(bus, tag, extra));
	}

	/**
	 * Register listener
	 *
	 * @param listener listener
	 * @param tag      listen tag; if it is empty and there are no default tags, nothing is registered
	 */
	public static void register(EventListener listener, String tag) {
		EventBus bus = Holder.instance;
		String[] tags = defaultTags;
		if (listener == null)
			return;
		// Registration needs a non-empty tag or at least one default tag.
		if (TextUtil.isEmpty(tag) && (tags == null || tags.length == 0))
			return;
		else {
			Handler handler = bus.sharedHandler;
			// The delivery handler is chosen here, on the caller's thread.
			Target2 tgt = new Target2(handler == null ? bus.fallbackHandler : handler);
			bus.eventHandler.post(new ListenTask(bus, tag, listener, tgt, tags));
		}
	}

	/**
	 * Unregister listener
	 *
	 * @param listener listener
	 */
	public static void unregister(EventListener listener) {
		EventBus bus = Holder.instance;
		String[] tags = defaultTags;

		// With no default tags, UnlistenTask removes the listener from every tag.
		bus.eventHandler.post(new UnlistenTask(bus, tags, listener));
	}

	/**
	 * The instance is created on first use of Holder, when that class is initialized.
	 */
	static final class Holder {
		static final EventBus instance = new EventBus();
	}

	// --- Internal methods

	final Map<EventListener, Target2> listenersFor(String tag) {
		return listeners.get(tag);
	}

	private void removeListener(String tag, EventListener listener) {
		Map<EventListener, Target2> tgts = listenersFor(tag);
		if (tgts == null)
			return;
		tgts.remove(listener);
	}

	/**
	 * Runnables posted to eventHandler run directly and never reach this callback; plain messages
	 * are consumed and ignored.
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		return true;
	}
}
