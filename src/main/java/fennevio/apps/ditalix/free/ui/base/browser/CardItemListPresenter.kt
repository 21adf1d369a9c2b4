/*
 * Builds a card-based list in which each row is an inflated ItemCardView, and ties a floating
 * download button to the action mode. A tap on the card itself goes to the base holder, and a tap
 * on its vote button goes to onVoteClick. The button is hidden once the view exists, shown when an
 * action mode is created and hidden again when it ends. Tapping the button calls handleItemClick
 * and then finishes any running action mode. Subclasses supply the button and fill each card in
 * bindViewHolder.
 */
package fennevio.apps.ditalix.free.ui.base.browser

import android.os.Bundle
import android.support.v7.view.ActionMode
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.melnykov.fab.FloatingActionButton
import fennevio.apps.ditalix.free.R
import fennevio.apps.ditalix.free.ui.base.ActionModeFragment
import fennevio.apps.ditalix.free.ui.widgets.ItemCardView

abstract class CardItemListPresenter<T : Any> : ItemListPresenter<T>()
{
    abstract val downloadButton: FloatingActionButton

    abstract fun bindViewHolder(position: Int, viewHolder: ItemViewHolder<ItemCardView>)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Opts the fragment into options-menu callbacks, so subclasses receive
        // onCreateOptionsMenu.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Hidden without animation, so the button is never seen before an action mode starts.
        downloadButton.hide(false)
        downloadButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                // The Boolean result is not consulted, so the action mode is finished either way.
                handleItemClick()
                // When the helper returns null, finish is skipped.
                ActionModeFragment.ActionModeFragmentHelper.getActionMode(this@CardItemListPresenter)?.finish()
            }
        })
    }

    /**
     * The adapter starts empty and viewType is ignored, so every holder it creates is a card.
     */
    override final fun createAdapter(): BrowserAdapter<T>
    {
        return BrowserAdapter<T>(ArrayList<T>())
        { parent: ViewGroup, viewType: Int ->

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_view, parent, false) as ItemCardView

            object : ItemViewHolder<ItemCardView>(view, this@CardItemListPresenter)
            {
                override fun bind(position: Int)
                {
                    super.bind(position)

                    // The holder is the vote button's listener, so its onClick below receives the
                    // vote taps.
                    view.voteButton.setOnClickListener(this)
                    // Runs after the base bind, so the subclass fills the card last.
                    bindViewHolder(position, this)
                }

                // Clicks on the card itself go to the base holder; clicks on its inner button go to the presenter
                override final fun onClick(v: View)
                {
                    if (v == view) super.onClick(v)
                    else
                    {
                        val pos = adapterPosition
                        // A holder that is no longer in the adapter reports NO_POSITION (-1), and
                        // using it to index the adapter would fail.
                        if (pos == RecyclerView.NO_POSITION) return
                        onVoteClick(adapter[pos], pos, view)
                    }
                }
            }
        }
    }

    /**
     * The default does nothing, so by default neither vote taps nor card taps routed here have any
     * effect.
     */
    override fun onItemClick(item: T, position: Int, view: View) = Unit

    /**
     * By default, vote taps fall through to onItemClick.
     */
    open fun onVoteClick(item: T, position: Int, view: View) = onItemClick(item, position, view)

    open fun handleItemClick(): Boolean = true

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean
    {
        super.onCreateActionMode(mode, menu)
        downloadButton.show()
        // Returning true lets the action mode start.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?)
    {
        super.onDestroyActionMode(mode)
        downloadButton.hide()
    }
}
