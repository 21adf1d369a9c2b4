/*
 * Lets a screen expose and replace its current support ActionMode through a getter and setter
 * pair.
 */
package fennevio.apps.ditalix.free.ui.base;

import android.support.v7.view.ActionMode;

public interface ActionModeProvider {
    ActionMode getActionMode();
    void setActionMode(ActionMode actionMode);
}
