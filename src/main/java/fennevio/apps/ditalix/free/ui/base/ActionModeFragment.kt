/*
 * Lets a fragment read, store, start and finish the support action mode kept by its host activity.
 * The default methods delegate to the helper. The helper needs the fragment to be attached to an
 * activity that implements ActionModeProvider, and for starting, to an AppCompatActivity.
 */
package fennevio.apps.ditalix.free.ui.base

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode

interface ActionModeFragment {

    fun getActionMode(): ActionMode? = ActionModeFragmentHelper.getActionMode(this)

    fun setActionMode(mode: ActionMode?) = ActionModeFragmentHelper.setActionMode(this, mode)

    fun startActionMode(callback: ActionMode.Callback) = ActionModeFragmentHelper.startActionMode(this, callback)

    // Finishing the mode ends in onDestroyActionMode, which clears the stored mode.
    fun finishActionMode() {
        getActionMode()?.finish()
    }

    object ActionModeFragmentHelper {

        /**
         * The mode is read from the activity, so all fragments of that activity share one stored
         * mode.
         */
        @JvmStatic fun getActionMode(f: ActionModeFragment) =
            ((f as Fragment).activity as ActionModeProvider).actionMode

        @JvmStatic fun setActionMode(f: ActionModeFragment, mode: ActionMode?) {
            ((f as Fragment).activity as ActionModeProvider).actionMode = mode
        }

        /**
         * The mode returned by startSupportActionMode is not kept here; the stored mode changes
         * only through setActionMode.
         */
        @JvmStatic fun startActionMode(f: ActionModeFragment, callback: ActionMode.Callback) {
            ((f as Fragment).activity as AppCompatActivity).startSupportActionMode(callback)
        }

        @JvmStatic fun finishActionMode(f: ActionModeFragment) {
            f.getActionMode()?.apply {
                finish()
            }
            f.finishActionMode()
        }

    }
}
