/*
 * Keeps a cached cursor-backed list current by watching its cursor for content changes. On each
 * change the mapper opens a fresh cursor, and swapCursor installs it in place of the old one. The
 * content observer moves from the old cursor to the new one. Then, on the UI thread, the
 * registered collection observers are visited and the old cursor is closed. Observer registration
 * is delegated to an ObserverSet.
 */
package tiny.lib.sorm.observer;

import android.database.ContentObserver;
import android.database.Cursor;

import tiny.lib.log.Log;
import tiny.lib.misc.UiThread;
import tiny.lib.misc.events.StopWatch;
import tiny.lib.misc.events.ThreadPools;

class ExObservingCursorCollection<E>
        extends CachedCursorList<E>
        implements CursorObservable<E> {
    private final ObserverSet<CollectionObserver> observers = new ObserverSet<>();
    private final ChangeObserver changeObserver = new ChangeObserver();

    /**
     * Field initializers run after super(mapper), so this reads the cursor the superclass set up,
     * and it counts only an open cursor.
     */
    private boolean hasCursor = cursor != null && !cursor.isClosed();

    public ExObservingCursorCollection(KeyedRowMapper<E> mapper) {
        super(mapper);
        // Only an open initial cursor gets the change observer here; swapCursor registers it on
        // every later non-null cursor.
        if (hasCursor) {
            this.cursor.registerContentObserver(changeObserver);
        }
    }

    @Override
    public void addObserver(CollectionObserver observer) {
        observers.addObserver(observer);
    }

    @Override
    public void removeObserver(CollectionObserver observer) {
        observers.removeObserver(observer);
    }

    @Override
    public void clearObservers() {
        observers.clearObservers();
    }

    @Override
    public void forEachObserver(ObserverRegistry.ObserverCallback<CollectionObserver> callback) {
        observers.forEachObserver(callback);
    }

    @Override
    public int size() {
        // With no cursor, or a closed one, the list reports empty instead of touching the cursor.
        if (hasCursor) {
            return super.size();
        } else {
            return 0;
        }
    }

    protected final synchronized void swapCursor(final Cursor newCursor) {
        Log.d("ExObservingCursorCollection", "swapCursor(): new: %s", new Object[]{newCursor});
        // This is set before the swap so size() matches the incoming cursor. A non-null but closed
        // cursor still gets the observer registered below, yet counts as empty.
        hasCursor = newCursor != null && !newCursor.isClosed();
        final Cursor oldCursor = this.cursor;
        // Unregistering first stops the replaced cursor from triggering another reload.
        if (oldCursor != null) {
            oldCursor.unregisterContentObserver(changeObserver);
        }
        this.cursor = newCursor;
        if (newCursor != null) {
            newCursor.registerContentObserver(changeObserver);
        }
        synchronized (this.lock) {
        }
        final Runnable fireEvent = new Runnable() {
            @Override
            public void run() {
                observers.forEachObserver(new ObserverCallback<CollectionObserver>() {
                    @Override
                    public void onObserver(CollectionObserver observer) {

                    }
                });
                // close to old cursor if it was not null
                if (oldCursor != null) {
                    oldCursor.close();
                }
            }
        };
        // On the UI thread the event runs at once; elsewhere it is posted, so the old cursor stays
        // open until the UI thread has run the observer pass.
        if (UiThread.isUiThread()) {
            fireEvent.run();
        } else {
            UiThread.post(fireEvent);
        }
    }

    /**
     * Receives content-change callbacks through the handler ThreadPools returns for this name, and
     * reacts to each one by reloading.
     */
    private final class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            super(ThreadPools.getHandler("ExObservingCursorCollection.ChangeObserver", null));
        }

        @Override
        public final boolean deliverSelfNotifications() {
            // Returning true makes changes caused by this cursor itself also trigger a reload.
            return true;
        }

        @Override
        public final void onChange(boolean selfChange) {
            Log.d("ExObservingCursorCollection.ChangeObserver", "onChange(): self: %s", new Object[]{selfChange});
            StopWatch.start();
            // Each change opens a complete new cursor from the mapper rather than reusing the old
            // one; StopWatch brackets the cost of that query and the swap.
            swapCursor(mapper.openCursor());
            StopWatch.stop("ExObservingCursorCollection.ChangeObserver: onChange()");
        }
    }
}
