/*
 * Presents the rows of one persistent class's table, optionally narrowed by a fixed selection, as
 * a collection whose size, add, remove, contains and clear go straight to queries built once in
 * the constructor. Elements are looked up by id through ModelCache, with a query by id on a cache
 * miss. The table registers with ModelCache and PersistentDbObject; insert, update and delete
 * callbacks adjust the cache and then notify every ContentObserver held in mViewsObservable. The
 * createView methods copy the id-only query, merge the caller's selection and order into the copy,
 * and wrap the cursor so that observer registration lands in that shared set. The fluent
 * operations walk an id cursor through a TableCursorIterator and close it in a finally block.
 */
package tiny.lib.sorm.observer;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.RandomAccess;

import tiny.lib.log.Log;
import tiny.lib.misc.app.ItemCollection;
import tiny.lib.misc.collect.AbstractFluentCollection;
import tiny.lib.misc.collect.ExtendedList;
import tiny.lib.misc.collect.ExtendedList2;
import tiny.lib.misc.collect.ListCollection;
import tiny.lib.misc.collect.Providers;
import tiny.lib.misc.events.TextUtil;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.PersistentObjects;

/**
 * <p>Collection backed by a database table of persistent objects. Keeps an object cache and
 * notifies the content observers of the views created from it when the table changes.
 * </p>
 */
@SuppressWarnings("unused")
public class DbTable<E extends PersistentDbObject> extends AbstractFluentCollection<E> implements PersistentDbObjectListener, PersistentObjectCollection<E> {

    private static final String TAG = "ExDbTable";
    private static final boolean DEBUG = false;
    /**
     * Selection for a single-row lookup by primary key; the id is its only argument.
     */
    private static final String ID_SELECTOR = "_id = ?";
    private final Class<E> mClass;
    /**
     * True only when the constructor received a non-empty selection. createHelper uses it to
     * decide whether a view's selection is merged with the table's or handed to where on its own.
     */
    private final boolean mUserSelectionsUsed;
    /**
     * Query over full rows, restricted by the table selection. It is the base for id lookups when
     * a selection is used and for map().
     */
    private PersistentObjects.Query<E> mTableHelper;
    /**
     * Holds the observers that view cursors register through ObservingCursor. Every table event
     * runs UPDATE_NOTIFIER over this set.
     */
    private final ObserverSet<ContentObserver> mViewsObservable;
    /**
     * Id-only query that size() counts on each call.
     */
    private PersistentObjects.Query<E> mCountHelper;
    /**
     * Id-only query that is the base for views, positional lookup, fast iteration and clear().
     */
    private PersistentObjects.Query<E> mDbHelper;
    private String[] mUserSelectionArgs;
    private String mUserSelection;
    /**
     * Shared instance returned when no cursor could be opened. Its close does nothing, so handing
     * it out repeatedly needs no cleanup.
     */
    private final EmptyIterator<E> emptyIterator = new EmptyIterator<E>();

    public DbTable(Class<E> clazz, String selection, String... selectionArgs) {
        // The flag and the selection fields must be set before createHelpers runs, because that
        // method reads them.
        mUserSelectionsUsed = TextUtil.isNotEmpty(selection);
        mClass = clazz;
        ModelCache.addObserver(mClass, this);
        mUserSelection = selection;
        mUserSelectionArgs = selectionArgs;
        // createHelpers builds all three queries from mUserSelection and mUserSelectionArgs, so it
        // runs only after they are assigned.
        createHelpers();
        PersistentDbObject.registerObserver(mClass, this);
        mViewsObservable = new ObserverSet<ContentObserver>();
    }

    /**
     * Creates new list view, that's mapped to the list of database elements
     *
     * @param clazz class
     */
    public DbTable(Class<E> clazz) {
        // mUserSelection and mUserSelectionArgs stay null here, so createHelpers passes a null
        // selection and null arguments to where.
        mUserSelectionsUsed = false;
        mClass = clazz;
        ModelCache.addObserver(mClass, this);
        createHelpers();
        PersistentDbObject.registerObserver(mClass, this);
        mViewsObservable = new ObserverSet<ContentObserver>();
    }

    /**
     * This method handle adding new selection args to the result model provider based on the user
     * selection
     */
    protected PersistentObjects.Query<E> createHelper(PersistentObjects.Query<E> srcHelper, String sortOrder, String selection, String[] selectionArgs) {
        // Works on a copy, so each view's selection and order never change the shared helper that
        // other views and methods reuse.
        final PersistentObjects.Query<E> eriq = srcHelper.copy();
        if (mUserSelectionsUsed) {
            if (!TextUtil.isEmpty(selection)) {
                if (TextUtil.isEmpty(mUserSelection)) {
                    eriq.where(selection, selectionArgs);
                } else {
                    final String finalSelection = "(" + selection + ")";
                    // When the copied query has no selection, the view's parenthesised selection
                    // is used alone.
                    if (TextUtil.isEmpty(eriq.selection)) {
                        eriq.selection = finalSelection;
                    } else {
                        // With a table selection present, both selections are wrapped in
                        // parentheses and the view's is ANDed after the table's. For example,
                        // "a = ?" plus "b = ? OR c = ?" gives "(a = ?) AND (b = ? OR c = ?)".
                        eriq.selection = String.format(Locale.getDefault(), "(%s)%s%s", eriq.selection, " AND ", finalSelection);
                    }
                    //let's merge our args with user args
                    if (eriq.selectionArgs == null || eriq.selectionArgs.length == 0) {
                        // With no table arguments, the view's array is used as it stands, even if
                        // it is null.
                        eriq.selectionArgs = selectionArgs;
                    } else {
                        final String[] mergedArgs = new String[selectionArgs.length + eriq.selectionArgs.length];
                        System.arraycopy(eriq.selectionArgs, 0, mergedArgs, 0, eriq.selectionArgs.length);
                        System.arraycopy(selectionArgs, 0, mergedArgs, eriq.selectionArgs.length, selectionArgs.length);
                        eriq.selectionArgs = mergedArgs;
                    }
                }
            }
        } else {
            // Without a table selection, the view's selection and arguments are handed to where
            // unchanged.
            eriq.where(selection, selectionArgs);
        }
        // An empty sort order leaves whatever ordering the copy already had.
        if (!TextUtil.isEmpty(sortOrder)) {
            eriq.orderBy = sortOrder;
        }
        return eriq;
    }

    protected E queryById(int id) {
        // With a table selection, an id lookup is also restricted by that selection rather than
        // only by the id. It reads the full row, as the lookup without a selection does.
        if (mUserSelectionsUsed) {
            return createHelper(mTableHelper, null, ID_SELECTOR, new String[]{Integer.toString(id)}).fetchOne();
        } else {
            return PersistentObjects.fetchFirst(mClass, ID_SELECTOR, Integer.toString(id));
        }
    }

    private void createHelpers() {
        // The count and db helpers request only the _id column. Their rows are turned into objects
        // through get(), which reads from the cache or queries by id.
        final PersistentObjects.Query<E> countQuery = PersistentObjects.query(mClass);
        countQuery.columns = new String[]{"_id"};
        mCountHelper = countQuery.where(mUserSelection, mUserSelectionArgs);
        final PersistentObjects.Query<E> dbHelper = PersistentObjects.query(mClass);
        dbHelper.columns = new String[]{"_id"};
        mDbHelper = dbHelper.where(mUserSelection, mUserSelectionArgs);
        // No column list is set here, so this query reads full rows; queryById and map() rely on
        // that.
        mTableHelper = PersistentObjects.query(mClass).where(mUserSelection, mUserSelectionArgs);
    }

    @Override
    public void clear() {
        // Deletes only the rows that match the table selection. invalidate then drops the cache
        // and refreshes the views.
        mDbHelper.delete();
        invalidate();
    }

    public void invalidate() {
        // Clears the cache for the whole class, not just this table's rows, then notifies every
        // registered view observer.
        ModelCache.clearCache(mClass);
        mViewsObservable.forEachObserver(UPDATE_NOTIFIER);
    }

    @Override
    public int size() {
        // Runs a count query on each call; nothing is cached.
        return mCountHelper.count();
    }

    @Override
    public boolean remove(Object object) {
        // Accepts only instances of the table class. It returns the object's own delete result and
        // does not check whether the row matches the table selection.
        if (object != null && mClass.isAssignableFrom(object.getClass())) {
            return ((PersistentDbObject) object).delete();
        }
        return false;
    }

    @Override
    public boolean add(E object) {
        // Only objects not yet saved are inserted. A zero result from insert is reported as
        // failure.
        final boolean isCorrect = object != null && object.isNew();
        if (isCorrect) {
            return object.insert() != 0;
        }
        return false;
    }

    @Override
    public boolean contains(Object object) {
        if (object != null && mClass.isAssignableFrom(object.getClass())) {
            final PersistentDbObject element = (PersistentDbObject) object;
            // A saved object is contained when it equals what get() returns for its id. An unsaved
            // object is never contained.
            return !element.isNew() && element.equals(get(element._id));
        }
        return false;
    }

    @Override
    public void onDelete(PersistentDbObject object) {
        //object was deleted in any way
        ModelCache.removeCached(mClass, object._id);
        mViewsObservable.forEachObserver(UPDATE_NOTIFIER);
    }

    @Override
    public void onUpdate(PersistentDbObject object) {
        // The cached object is kept as it is; only the views are told to refresh.
        mViewsObservable.forEachObserver(UPDATE_NOTIFIER);
    }

    @Override
    public void onInsert(PersistentDbObject object) {
        //object was inserted into db
        ModelCache.putCached(object._id, object);
        mViewsObservable.forEachObserver(UPDATE_NOTIFIER);
    }

    public CursorObservable<E> createView(String orderBy, String selection, String... selectionArgs) {
        // Built from the id-only helper, so column 0 of each row is the id that mapRow resolves
        // through get(). The query is also passed to CursorCollection, so that clearing the view
        // deletes exactly these rows.
        final PersistentObjects.Query<E> query = createHelper(mDbHelper, orderBy, selection, selectionArgs);
        return new CursorCollection(new KeyedRowMapper<E>() {
            @Override
            public Cursor openCursor() {
                // The wrapper sends content observer registration to mViewsObservable, so table
                // events refresh this view.
                return new ObservingCursor(query.getCursor());
            }

            @Override
            public E mapRow(Cursor cursor) {
                return DbTable.this.get(cursor.getInt(0));
            }

            @Override
            public String keyColumn() {
                return "_id";
            }
        }, query);
    }

    public ObservingCollection<E> createView(Tag tag, String orderBy, String selection, String... selectionArgs) {
        // Same query and mapping as the untagged form, but returned as a ListView2. The tag
        // argument is not read in this method.
        final PersistentObjects.Query<E> query = createHelper(mDbHelper, orderBy, selection, selectionArgs);
        return new ListView2(new tiny.lib.sorm.observer.CursorCollection<E>() {
            @Override
            public Cursor openCursor() {
                return new ObservingCursor(query.getCursor());
            }

            @Override
            public E mapRow(Cursor cursor) {
                return DbTable.this.get(cursor.getInt(0));
            }

            @Override
            public String keyColumn() {
                return "_id";
            }
        }, query);
    }

    public CursorObservable<E> createView(final int offset, final int count, String orderBy, String selection, String... selectionArgs) {
        final PersistentObjects.Query<E> query = createHelper(mDbHelper, orderBy, selection, selectionArgs);
        return new CursorCollection(new KeyedRowMapper<E>() {
            @Override
            public Cursor openCursor() {
                // Row positions are shifted by offset. Count 0 or -1 leaves the window without an
                // upper bound.
                return new WindowCursor(query.getCursor(), offset, count);
            }

            @Override
            public E mapRow(Cursor cursor) {
                return DbTable.this.get(cursor.getInt(0));
            }

            @Override
            public String keyColumn() {
                return "_id";
            }
        }, query);
    }

    public CursorObservable<E> createView(String groupBy, String[] columns, final int offset, final int count, String orderBy, String selection, String... selectionArgs) {
        final PersistentObjects.Query<E> query = createHelper(mDbHelper, orderBy, selection, selectionArgs);
        // The column list is replaced with "*" before any extra columns are appended.
        query.columns = new String[]{"*"};
        // With no extra columns, the query keeps only "*".
        if (columns == null || columns.length == 0) {
        } else {
            // The extra columns are appended after the existing ones. For example, ["count(*)"]
            // gives ["*", "count(*)"].
            final String[] columns2 = new String[columns.length + (query.columns != null ? query.columns.length : 0)];
            int start = 0;
            if (query.columns != null && query.columns.length > 0) {
                start = query.columns.length;
                System.arraycopy(query.columns, 0, columns2, 0, query.columns.length);
            }
            System.arraycopy(columns, 0, columns2, start, columns.length);
            query.columns = columns2;
        }
        // Set after the columns, on the same query copy that the cursor is opened from.
        query.groupBy = groupBy;
        return new CursorCollection(new KeyedRowMapper<E>() {
            @Override
            public Cursor openCursor() {
                return new WindowCursor(query.getCursor(), offset, count);
            }

            @Override
            public E mapRow(Cursor cursor) {
                return DbTable.this.get(cursor.getInt(0));
            }

            @Override
            public String keyColumn() {
                return "_id";
            }
        }, query);
    }

    public CursorObservable<E> createView(String groupBy, final int offset, final int count, String orderBy, String selection, String... selectionArgs) {
        final PersistentObjects.Query<E> query = createHelper(mDbHelper, orderBy, selection, selectionArgs);
        // Groups the id-only query; the column list is left as createHelper produced it.
        query.groupBy = groupBy;
        return new CursorCollection(new KeyedRowMapper<E>() {
            @Override
            public Cursor openCursor() {
                return new WindowCursor(query.getCursor(), offset, count);
            }

            @Override
            public E mapRow(Cursor cursor) {
                return DbTable.this.get(cursor.getInt(0));
            }

            @Override
            public String keyColumn() {
                return "_id";
            }
        }, query);
    }

    public ObservingCollection<E> createView(Tag tag, final int offset, final int count, String orderBy, String selection, String... selectionArgs) {
        final PersistentObjects.Query<E> query = createHelper(mDbHelper, orderBy, selection, selectionArgs);
        return new ListView2(new tiny.lib.sorm.observer.CursorCollection<E>() {
            @Override
            public Cursor openCursor() {
                return new WindowCursor(query.getCursor(), offset, count);
            }

            @Override
            public E mapRow(Cursor cursor) {
                return DbTable.this.get(cursor.getInt(0));
            }

            @Override
            public String keyColumn() {
                return "_id";
            }
        }, query);
    }

    @SuppressWarnings("unchecked")
    public E get(int id) {
        // Checks the cache first. On a miss, it queries by id and stores the result.
        PersistentDbObject cached = ModelCache.getCached(mClass, id);
        if (cached == null) {
            cached = queryById(id);
            // The value putCached returns, not the freshly queried object, is what get() hands
            // back.
            cached = ModelCache.putCached(id, (E) cached);
        }
        return (E) cached;
    }

    /**
     * This fetches the id at the given offset with a separate query on every call, in the order
     * of mDbHelper, and returns the object get() gives for it.
     */
    public E getByPosition(int position) {
        // The copy keeps the limit and offset from leaking into the shared helper. Position 3
        // becomes offset 3 and limit 1, which fetches the fourth row.
        final PersistentObjects.Query<E> helper = mDbHelper.copy();
        helper.limit = 1;
        helper.offset = position;
        final E row = helper.fetchOne();
        return row != null ? get(row._id) : null;
    }

    /**
     * Returns a query over the table that invalidates the object cache and the views after it
     * deletes rows.
     */

    public PersistentObjects.Query<E> map() {
        // Wraps the full-row query, so deleting through the returned query also clears the cache
        // and refreshes the views.
        return new InvalidatingHelper(mTableHelper);
    }

    @Override
    public Iterator<E> iterator() {
        // Each hasNext runs a count query, and each next runs a positional query plus a get().
        // Walking n rows therefore costs about 2n queries.
        Log.d(TAG, "Iterating through ExDBTable is VERY SLOW! use special methods from IExCollection, or try to create view first!");
        return new Iterator<E>() {
            int position;

            @Override
            public boolean hasNext() {
                // The size is read again on every call, so rows inserted or deleted during
                // iteration change where it stops.
                return DbTable.this.size() > position;
            }

            @Override
            public E next() {
                return DbTable.this.getByPosition(position++);
            }

            @Override
            public void remove() {
                //not implemented
            }
        };
    }

    protected tiny.lib.sorm.observer.CursorIterator<E> getFastIterator() {
        // The caller owns the returned iterator and must close it. The fast operations below do
        // this in finally blocks.
        final Cursor cursor = mDbHelper.getCursor();
        if (cursor!=null) {
            return new TableCursorIterator(cursor);
        }
        return emptyIterator;
    }

    @Override
    public String toString() {
        // Building the text runs a count query.
        return String.format("%s[%s] :(size = %s)", getClass().getName(), mClass.getSimpleName(), size());
    }

    @Override
    public boolean any(Providers.Condition<E> block) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        // The finally block closes the cursor even when the method returns early on a match.
        try {
            while (iterator.hasNext()) {
                final E column = iterator.next();
                if (block.check()) {
                    return true;
                }
            }
        } finally {
            iterator.close();
        }
        return false;
    }

    @Override
    public <S> void collect(Collection<S> collector, Providers.KeyedSupplier<E, S> block) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final E column = iterator.next();
                collector.add(block.get());
            }
        } finally {
            iterator.close();
        }
    }

    @Override
    public <S> ExtendedList2<S> collect(Providers.KeyedSupplier<E, S> block) {
        return super.collect(block);
    }

    @Override
    public <S, M extends Map<S, E>> M collectEntries(M dest, Providers.KeyedSupplier<E, S> generator) {
        // Entries are put in cursor order, so a key produced twice keeps the later element.
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final PersistentDbObject column = iterator.next();
                dest.put(generator.get(), (E) column);
            }
        } finally {
            iterator.close();
        }
        return (M) dest;
    }

    @Override
    public <S> Map<S, E> collectEntries(Providers.KeyedSupplier<E, S> generator) {
        return super.collectEntries(generator);
    }

    @Override
    public <S, M extends Map<S, ExtendedList2<E>>> M map(M dest, Providers.KeyedSupplier<E, S> keyGenerator) {
        if (this instanceof RandomAccess && this instanceof List) {
            final List<E> src = (List<E>) this;
            final int size = size();
            for (int i = 0; i < size; i++) {
                final E item = src.get(i);
                final S key = keyGenerator.get();
                ExtendedList2<E> bucket = dest.get(key);
                if (bucket == null) {
                    bucket = new ExtendedList<E>();
                    dest.put(key, bucket);
                }
                bucket.add(item);
            }
        } else {
            // Walks the id cursor and creates a bucket only the first time a key appears.
            final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
            try {
                while (iterator.hasNext()) {
                    final E column = iterator.next();
                    final S key = keyGenerator.get();
                    ExtendedList2<E> bucket = dest.get(key);
                    if (bucket == null) {
                        bucket = new ExtendedList<E>();
                        dest.put(key, bucket);
                    }
                    bucket.add(column);
                }
            } finally {
                iterator.close();
            }
        }
        return dest;
    }

    @Override
    public int count(Providers.Condition<E> cond) {
        // Reads every row of the table selection once through the id cursor; no count query is
        // used.
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        int counter = 0;
        try {
            while (iterator.hasNext()) {
                final E column = iterator.next();
                if (cond.check()) {
                    counter++;
                }
            }
        } finally {
            iterator.close();
        }
        return counter;
    }

    @Override
    public void each(Providers.Marker<E> marker) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final E column = iterator.next();
                // Each element is resolved through get(), so marker sees cached instances where
                // the cache has them.
                marker.mark(column);
            }
        } finally {
            iterator.close();
        }
    }

    @Override
    public E find(Providers.Condition<E> block) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final E column = iterator.next();
                if (block.check()) {
                    return column;
                }
            }
        } finally {
            iterator.close();
        }
        return null;
    }

    @Override
    public void findAll(Collection<E> dst, Providers.Condition<E> pred) {
        // Matches are appended to dst in cursor order; dst is not cleared first.
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final PersistentDbObject column = iterator.next();
                if (pred.check()) {
                    dst.add((E) column);
                }
            }
        } finally {
            iterator.close();
        }
    }

    @Override
    public ExtendedList2<E> findAll(Providers.Condition<E> pred) {
        return super.findAll(pred);
    }

    @Override
    public <S> S findResult(S initial, Providers.KeyedSupplier<E, S> block) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final PersistentDbObject column = iterator.next();
                final S res = block.get();
                // The first non-null result ends the walk. If every result is null, or the table
                // is empty, initial is returned.
                if (res != null) {
                    return res;
                }
            }
        } finally {
            iterator.close();
        }
        return initial;
    }

    @Override
    public <S> void findResults(Collection<S> dst, Providers.KeyedSupplier<E, S> block) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final PersistentDbObject column = iterator.next();
                final S item = block.get();
                // Null results are skipped, so dst receives only non-null values.
                if (item != null) {
                    dst.add(item);
                }
            }
        } finally {
            iterator.close();
        }
    }

    @Override
    public <S> S findResult(Providers.KeyedSupplier<E, S> block) {
        return super.findResult(block);
    }

    @Override
    public <S> ExtendedList2<S> findResults(Providers.KeyedSupplier<E, S> block) {
        return super.findResults(block);
    }

    @Override
    public ExtendedList2<E> flatten() {
        return super.flatten();
    }

    @Override
    public <S> void groupBy(Map<S, ExtendedList2<E>> dest, Providers.KeyedSupplier<E, S> keyGenerator) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final PersistentDbObject column = iterator.next();
                final S key = keyGenerator.get();
                // Rows whose key is null are left out of every bucket.
                if (key != null) {
                    ExtendedList2<E> bucket = dest.get(key);
                    if (bucket == null) {
                        // Buckets are created lazily as ListCollection on the first element for
                        // each key.
                        bucket = new ListCollection<E>();
                        dest.put(key, bucket);
                    }
                    bucket.add((E) column);
                }
            }
        } finally {
            iterator.close();
        }
    }

    @Override
    public <S> Map<S, ExtendedList2<E>> groupBy(Providers.KeyedSupplier<E, S> keyGenerator) {
        return super.groupBy(keyGenerator);
    }

    @Override
    public E inject(E initial, Providers.Supplier<E> block) {
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            // With a null starting value, the first row is consumed and block's result becomes the
            // starting value before the loop.
            if (initial == null) {
                if (iterator.hasNext()) {
                    iterator.next();
                }
                initial = block.get();
            }
            while (iterator.hasNext()) {
                final PersistentDbObject column = iterator.next();
                initial = block.get();
            }
        } finally {
            iterator.close();
        }
        return initial;
    }

    @Override
    public E inject(Providers.Supplier<E> block) {
        return super.inject(block);
    }

    @Override
    public String join(E head, String sep) {
        // The count query runs before any cursor is opened. An empty table yields "" even when
        // head is given.
        final int size = size();
        if (size == 0) {
            return "";
        }
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        final StringBuilder sb = new StringBuilder();
        // A head is followed by one separator. For example, head H, separator "," and rows a, b
        // give "H,a,b".
        if (head != null) {
            sb.append(head);
            if (size > 0) {
                sb.append(sep);
            }
        }
        try {
            if (iterator.hasNext()) {
                sb.append(String.valueOf(iterator.next()));
            }
            while (iterator.hasNext()) {
                sb.append(sep);
                sb.append(String.valueOf(iterator.next()));
            }
            return sb.toString();
        } finally {
            iterator.close();
        }
    }

    @Override
    public String join(String sep) {
        return super.join(sep);
    }

    @Override
    public ExtendedList2<ExtendedList2<E>> split(Providers.Condition<E> pred) {
        final int size = size();
        // An empty table gives an empty outer list, not two empty buckets.
        if (size == 0) {
            return new ListCollection<ExtendedList2<E>>();
        }

        final ListCollection<E> notGood = new ListCollection<E>();
        final ListCollection<E> good = new ListCollection<E>();
        final tiny.lib.sorm.observer.CursorIterator<E> iterator = getFastIterator();
        try {
            while (iterator.hasNext()) {
                final PersistentDbObject column = iterator.next();
                if (pred.check()) {
                    good.add((E) column);
                } else {
                    notGood.add((E) column);
                }
            }
            // The non-matching bucket is added first and the matching bucket second, so callers
            // index them as 0 and 1.
            final ListCollection<ExtendedList2<E>> res = new ListCollection<ExtendedList2<E>>();
            res.add(notGood);
            res.add(good);
            return res;
        } finally {
            iterator.close();
        }
    }

    /**
     * Helper class for observing cursor
     */
    private class ObservingCursor extends SafeCursor {

        public ObservingCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public void registerContentObserver(final ContentObserver observer) {
            // The observer goes into the table's shared set rather than onto the wrapped cursor,
            // so table events, not the wrapped cursor's own changes, trigger it.
            mViewsObservable.addObserver(observer);
        }

        @Override
        public void unregisterContentObserver(ContentObserver observer) {
            // Removing from the shared set stops further notifications to this view.
            mViewsObservable.removeObserver(observer);
        }
    }

    /**
     * Cursor wrapper that limits the cursor to offset / limit
     */
    private final class WindowCursor extends ObservingCursor {
        /**
         * Offset is the number of wrapped rows skipped. Count is the window size, where 0 or -1
         * means unbounded.
         */
        private final int offset, count;

        public WindowCursor(Cursor cursor, int offset, int count) {
            super(cursor);
            this.offset = offset;
            this.count = count;
        }

        /**
         * A count of 0 or -1 means no limit. Otherwise the reported count is capped by the rows
         * from offset on; for example, offset 2 and count 10 over 6 rows reports 4.
         */
        @Override
        public final int getCount() {
            if (count == 0 || count == -1) {
                return Math.max(0, super.getCount() - offset);
            } else {
                return Math.max(0, Math.min(count, super.getCount() - offset));
            }
        }

        @Override
        public final boolean moveToFirst() {
            // Window position 0 is wrapped position offset.
            return getWrappedCursor().moveToPosition(offset);
        }

        @Override
        public final boolean moveToLast() {
            // With offset 2, count 10 and 6 rows, getCount is 4, so the last row is wrapped
            // position 5.
            return getWrappedCursor().moveToPosition(offset + this.getCount() - 1);
        }

        @Override
        public final boolean moveToPosition(int position) {
            // Window positions are translated by adding offset, so position 0 maps to wrapped
            // position offset.
            return getWrappedCursor().moveToPosition(position + offset);
        }

        /**
         * A relative move is the same on the wrapped cursor, whose position already includes the
         * offset.
         */
        @Override
        public final boolean move(int offset) {
            return getWrappedCursor().move(offset);
        }

        @Override
        public final boolean isFirst() {
            // The window's first row is wrapped position offset. The wrapped cursor's own first
            // row also counts as first.
            return getWrappedCursor().isFirst() || getWrappedCursor().getPosition() == offset;
        }

        @Override
        public final boolean isLast() {
            // Uses the windowed count, so the last row is offset + getCount() - 1 rather than the
            // wrapped cursor's end.
            return getWrappedCursor().isLast() || getWrappedCursor().getPosition() == offset + this.getCount() - 1;
        }

        @Override
        public final boolean isAfterLast() {
            // Any wrapped position past the window's last row counts as after last.
            return getWrappedCursor().isAfterLast() || getWrappedCursor().getPosition() > offset + getCount() - 1;
        }

        @Override
        public final boolean isBeforeFirst() {
            // Positions before offset count as before first, so rows skipped by the window read as
            // not yet reached.
            return getWrappedCursor().isBeforeFirst() || getWrappedCursor().getPosition() < offset;
        }

        @Override
        public final boolean moveToNext() {
            // Stops at the window's last row instead of moving on into rows past the window.
            return !isLast() && getWrappedCursor().moveToNext();
        }

        @Override
        public final boolean moveToPrevious() {
            // Stops at the window's first row instead of moving back into the skipped rows.
            return !isFirst() && getWrappedCursor().moveToPrevious();
        }
    }

    /**
     * List view backed by a query cursor; clearing it deletes the matching rows
     */
    protected final class ListView2 extends ObservingCursorCollection<E> implements ItemCollection<E> {

        /**
         * The view's own query, so clear() deletes only the rows this view shows.
         */
        private final PersistentObjects.Query<E> helper;

        public ListView2(tiny.lib.sorm.observer.CursorCollection<E> base, PersistentObjects.Query<E> query) {
            super(base);
            this.helper = query;
        }

        @Override
        protected final E loadRow(int location) {
            // Reads the id from column 0 of the current cursor row and resolves it through the
            // table's cache-backed get().
            return DbTable.this.get(cursor.getInt(0));
        }

        @Override
        public final void clear() {
            // Deletes the view's rows, then invalidate clears the cache and notifies all views of
            // the table, not only this one.
            helper.delete();
            DbTable.this.invalidate();
        }
    }

    /**
     * List view backed by a query cursor; clearing it deletes the matching rows
     */
    protected final class CursorCollection extends ExObservingCursorCollection<E> implements ItemCollection<E> {

        private final PersistentObjects.Query<E> helper;

        public CursorCollection(KeyedRowMapper<E> base, PersistentObjects.Query<E> queryHelper) {
            super(base);
            helper = queryHelper;
        }

        @Override
        protected final E loadRow(int location) {
            // Delegates to getByLocation, whose handling turns a failed lookup into null instead
            // of an exception.
            return getByLocation(location);
        }

        // failures are logged and reported as a missing row
        private E getByLocation(int location) {
            try {
                // The id is read from column 0 of the current cursor row; location is used only in
                // the log message.
                return DbTable.this.get(cursor.getInt(0));
            } catch (Exception e) {
                Log.error(TAG, "DbTableCursorCollection.getByLocation(%s)", e, location);
                return null;
            }
        }

        @Override
        public final void clear() {
            // Deletes only the rows this view's query matches, then invalidates the whole table.
            helper.delete();
            DbTable.this.invalidate();
        }
    }

    /**
     * Query that invalidates the table after it deletes rows
     */
    public final class InvalidatingHelper extends PersistentObjects.Query<E> {

        protected InvalidatingHelper(PersistentObjects.Query<E> q) {
            super(q);
        }

        @Override
        public final int delete() {
            // The table is invalidated after every delete through this query, even when no row was
            // affected.
            int affectedRows = super.delete();
            DbTable.this.invalidate();
            return affectedRows;
        }
    }

    /**
     * <p>
     * Cursor iterator that maps the id column to table objects
     * </p>
     * <p>
     * CAREFUL ! you need to close iterator yourself
     * </p>
     */
    private final class TableCursorIterator extends tiny.lib.sorm.observer.CursorIterator<E> {

        private final int columnIndex;

        public TableCursorIterator(Cursor cursor) {
            super(cursor);
            // The _id column is looked up by name once, so mapRow does not depend on its position
            // in the projection.
            columnIndex = cursor.getColumnIndex("_id");
        }

        @Override
        protected final E mapRow(Cursor cursor) {
            // Each row's id is resolved through get(), so iteration returns cached instances where
            // they exist.
            return DbTable.this.get(cursor.getInt(columnIndex));
        }
    }

    private static final class EmptyIterator<E> extends tiny.lib.sorm.observer.CursorIterator<E> {

        public EmptyIterator() {
            // Built with no cursor; every method below is overridden, so the missing cursor is
            // never used.
            super(null);
        }

        @Override
        protected final E mapRow(Cursor cursor) {
            return null;
        }

        @Override
        public final boolean hasNext() {
            return false;
        }

        @Override
        public final E next() {
            return null;
        }

        @Override
        public final void remove() {

        }

        @Override
        public final void close() {

        }

    }

    /**
     * Shared by every table instance. It only forwards a change to each observer and carries no
     * per-table state.
     */
    private static ObserverRegistry.ObserverCallback<ContentObserver> UPDATE_NOTIFIER = new ObserverRegistry.ObserverCallback<ContentObserver>() {
        @Override
        public final void onObserver(ContentObserver callback) {
            // On API 16 and above the two-argument form is used with a null Uri; older releases
            // take only the self-change flag. Both pass false for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                callback.dispatchChange(false, null);
            } else {
                callback.dispatchChange(false);
            }
        }
    };
}
