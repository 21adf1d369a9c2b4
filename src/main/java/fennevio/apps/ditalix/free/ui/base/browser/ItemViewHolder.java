package fennevio.apps.ditalix.free.ui.base.browser;

import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.free.ui.base.ActionModeFragment;
import tiny.lib.net.connectivity.AppHub;
import tiny.lib.views.selection.SelectionTracker;

/**
 * template holder with click and selection behaviour
 *
 * @param <T> view type
 */
abstract public class ItemViewHolder<T extends View> extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * This is the same object passed to super, so it is also itemView.
     */
    public final T view;

    private final ItemListPresenter<?> presenter;

    /**
     * create new holder with presenter connected
     *
     * @param view new view instance
     * @param presenter presenter instance
     */
    public ItemViewHolder(final T view, final ItemListPresenter<?> presenter) {
        super(view);
        this.view = view;
        this.presenter = presenter;
    }

    /**
     * bind data and behaviour to the view
     *
     * @param position position of the item in the adapter collection
     */
    public void bind(final int position) {
        // Subclasses that override this must call super, or the row loses its click and selection
        // handling.
        view.setOnClickListener(this);
    }

    /**
     * generic behaviour: opens the item when no selection mode is active,
     * otherwise toggles its selection and keeps the action mode in sync
     *
     * @param v view instance
     */
    @Override
    public void onClick(final View v) {
        final ItemListPresenter presenter = this.presenter;
        // The position is read at click time rather than bind time, so it reflects any moves since
        // the row was bound.
        final int pos = getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        if (presenter.getSelectionMode() == SelectionTracker.SelectionMode.MODE_NONE) {
            presenter.onItemClick(presenter.getAdapter().get(pos), pos, v);
            return;
        }
        // This flips the selection state of this row only.
        presenter.getSelector().setSelected(pos, !presenter.getSelector().isSelected(pos));
        final int selectedCount = presenter.getSelector().getSelectedCount();
        // The count is read after the toggle, so it already includes this click.
        if (presenter.getSelector().getSelectedCount() > 0) {
            // The action mode starts only on the first selection; a mode that already exists is
            // reused.
            if (ActionModeFragment.ActionModeFragmentHelper.getActionMode(presenter) == null) {
                // The presenter must also implement ActionMode.Callback, or this cast throws.
                final ActionMode.Callback callback = (ActionMode.Callback) presenter;
                ActionModeFragment.ActionModeFragmentHelper.startActionMode(presenter, callback);
            }
        } else {
            // When the last selection is cleared, the action mode ends.
            ActionModeFragment.ActionModeFragmentHelper.finishActionMode(presenter);
        }
        // Only multiple-selection mode shows a running count in the subtitle.
        if (presenter.getSelectionMode() == SelectionTracker.SelectionMode.MODE_MULTIPLE) {
            final ActionMode mode = ActionModeFragment.ActionModeFragmentHelper.getActionMode(presenter);
            if (mode != null) {
                mode.setSubtitle(AppHub.instance.getString(R.string.selected_count, selectedCount));
            }
        }
    }
}
