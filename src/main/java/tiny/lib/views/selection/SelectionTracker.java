/*
 * Tracks which adapter positions of a RecyclerView are selected under a none, single or multiple
 * mode, keeping one tracker per view in the view's tag. Selections live in a position-to-flag
 * array, plus a stable-id-to-position map when the adapter has stable ids. Both are Parcelable,
 * written as a count followed by key-value pairs. Each change made by setSelected or
 * clearSelections ends with updateViews, which pushes the flags to the attached child views as
 * checked or activated state.
 */
package tiny.lib.views.selection;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Checkable;

import fennevio.apps.ditalix.free.R;

@SuppressWarnings("deprecation")
public final class SelectionTracker {

    /**
     * These are plain int constants. setMode accepts any int, and only MODE_NONE and MODE_MULTIPLE
     * are tested directly, so every other value behaves as single selection.
     */
    public final static class SelectionMode {
        public final static int MODE_NONE = 1;
        public final static int MODE_SINGLE = 2;
        public final static int MODE_MULTIPLE = 3;

        protected SelectionMode() {
            // no instances
        }

        private static final int[] ALL_MODES = {
                MODE_NONE, MODE_SINGLE, MODE_MULTIPLE
        };
    }

    private final RecyclerView recyclerView;

    /**
     * Created lazily by setMode on the first switch to a selecting mode, and null until then.
     */
    private BooleanSelection selectedItems;
    /**
     * Maps a stable item id to its position. It exists only if the adapter had stable ids when
     * setMode created it.
     */
    private StableIdSelection selectedIds;
    /**
     * Kept separately because multiple mode stores deselected positions as false entries, so
     * selectedItems.size() is not the count.
     */
    private int selectedCount;
    private int mode = SelectionMode.MODE_NONE;

    private SelectionTracker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the tracker cached under a view tag, creating and storing one on the first call, so
     * later calls for the same RecyclerView share its selection.
     */
    public static SelectionTracker get(RecyclerView v) {
        SelectionTracker tracker = v == null
                ? null
                : ((SelectionTracker) v.getTag(R.id.recycler_item_selection_support));
        if (tracker == null) {
            tracker = new SelectionTracker(v);
            v.setTag(R.id.recycler_item_selection_support,
                    tracker);
        }
        return tracker;
    }

    private static final class BooleanSelection extends SparseBooleanArray implements Parcelable {

        BooleanSelection(Parcel in) {
            super();
            // Reads back exactly what writeToParcel wrote: a count, then for each entry an int
            // position and a flag where 1 means true and anything else false.
            int count = in.readInt();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    put(in.readInt(), in.readInt() == 1);
                }
            }
        }

        public BooleanSelection() {
            super();
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            final int count = size();
            dest.writeInt(count);
            for (int i = 0; i < count; i++) {
                dest.writeInt(keyAt(i));
                dest.writeInt(valueAt(i) ? 1 : 0);
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<BooleanSelection> CREATOR = new Parcelable.Creator<BooleanSelection>() {
            public final BooleanSelection createFromParcel(Parcel in) {
                return new BooleanSelection(in);
            }

            public final BooleanSelection[] newArray(int size) {
                return new BooleanSelection[size];
            }
        };
    }

    /**
     * The Parcel layout is a count, then for each entry a long id followed by an int position.
     */
    private static final class StableIdSelection extends LongSparseArray<Integer> implements Parcelable {
        StableIdSelection(Parcel in) {
            super();
            final int count = in.readInt();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    put(in.readLong(), in.readInt());
                }
            }
        }

        public StableIdSelection() {
            super();
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            final int count = size();
            dest.writeInt(count);
            for (int i = 0; i < count; i++) {
                dest.writeLong(keyAt(i));
                dest.writeInt(valueAt(i));
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<StableIdSelection> CREATOR = new Parcelable.Creator<StableIdSelection>() {
            public final StableIdSelection createFromParcel(Parcel in) {
                return new StableIdSelection(in);
            }

            public final StableIdSelection[] newArray(int size) {
                return new StableIdSelection[size];
            }
        };
    }

    private void updateViews() {
        int count = recyclerView.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            final int position = recyclerView.getChildPosition(child);
            // getChildPosition gives the adapter position of the attached child. Unset positions
            // read as false, so recycled views lose stale checks.
            final boolean checked = selectedItems.get(position);
            // Checkable views get checked state; other views use activated state, which exists
            // only from Honeycomb on.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                child.setActivated(checked);
            }
        }
    }

    public final int getSelectedCount() {
        return selectedCount;
    }

    public final boolean isSelected(int position) {
        // In MODE_NONE any stored flags are ignored, since switching back to none does not clear
        // them.
        if (mode != SelectionMode.MODE_NONE && selectedItems != null) {
            return selectedItems.get(position);
        }
        return false;
    }

    public final SparseBooleanArray getSelectedItems() {
        return mode != SelectionMode.MODE_NONE
                ? selectedItems
                : null;
    }

    public final void setSelected(int position, boolean selected) {
        if (mode == SelectionMode.MODE_NONE) {
            return;
        }

        // The adapter is dereferenced whenever the id map exists, so an adapter must be attached
        // by then.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (mode == SelectionMode.MODE_MULTIPLE) {
            final boolean oldSelected = selectedItems.get(position);
            selectedItems.put(position, selected);
            if (selectedIds != null && adapter.hasStableIds()) {
                if (selected) {
                    selectedIds.put(adapter.getItemId(position), position);
                } else {
                    selectedIds.delete(adapter.getItemId(position));
                }
            }
            // Only a real change moves the count. Selecting position 4 twice leaves it at 1, and
            // deselecting an unselected position leaves it unchanged.
            if (oldSelected != selected) {
                if (selected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
            }
        } else {
            final boolean useIdCache = selectedIds != null && adapter.hasStableIds();
            // Selecting anything, or deselecting the current item, wipes the previous single
            // selection; deselecting some other position keeps it.
            if (selected || isSelected(position)) {
                selectedItems.clear();
                if (useIdCache) {
                    selectedIds.clear();
                }
            }

            if (selected) {
                selectedItems.put(position, true);
                if (useIdCache) {
                    selectedIds.put(adapter.getItemId(position), position);
                }
                selectedCount = 1;
            } else if (selectedItems.size() == 0 || !selectedItems.valueAt(0)) {
                selectedCount = 0;
            }
        }

        updateViews();
    }

    /**
     * Clears any choices previously set
     */
    public final void clearSelections() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (selectedIds != null) {
            selectedIds.clear();
        }
        selectedCount = 0;

        // updateViews reads selectedItems, so views are refreshed only once a selecting mode has
        // created it.
        if (selectedItems != null) {
            updateViews();
        }
    }

    public final void setMode(int newMode) {
        // Switching modes keeps existing selections and the count; missing storage is created here
        // but never removed.
        if (mode == newMode) {
            return;
        } else {
            this.mode = newMode;
        }

        if (mode != SelectionMode.MODE_NONE) {
            if (selectedItems == null) {
                selectedItems = new BooleanSelection();
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // The id map is decided when the mode is set. An adapter with stable ids attached
            // later gets no map until another mode change finds selectedIds still null.
            if (selectedIds == null && adapter != null && adapter.hasStableIds()) {
                // adapter has stable ids, so the selected ids are tracked as well
                selectedIds = new StableIdSelection();
            }
        }
    }
}
