package fennevio.apps.ditalix.free.ui.base

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode

interface ActionModeFragment {

    val actionMode: ActionMode?
    fun finishActionMode()

    object ActionModeFragmentHelper {

        // The fragment must be attached to an activity that implements ActionModeProvider, or the
        // cast throws.
        fun getActionMode(f: ActionModeFragment) =
            ((f as Fragment).activity as ActionModeProvider).actionMode

        fun setActionMode(f: ActionModeFragment, mode: ActionMode?) {
            ((f as Fragment).activity as ActionModeProvider).actionMode = mode
        }

        // Requires the host to be an AppCompatActivity.
        fun startActionMode(f: ActionModeFragment, callback: ActionMode.Callback) {
            ((f as Fragment).activity as AppCompatActivity).startSupportActionMode(callback)
        }

        // Finishes the active mode first, then lets the fragment clear its own state.
        fun finishActionMode(f: ActionModeFragment) {
            f.actionMode?.apply {
                finish()
            }
            f.finishActionMode()
        }

    }
}
