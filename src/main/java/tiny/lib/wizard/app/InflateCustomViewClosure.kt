/*
 * Inflates license_list against a step's customView without attaching it; the Wizard.Step
 * customViewFactory signature matches, and Wizard adds the result itself.
 */
package tiny.lib.wizard.app

import android.view.LayoutInflater
import android.view.View
import fennevio.apps.ditalix.free.R

class InflateCustomViewClosure : (Wizard.Step) -> View? {
    private val layoutId = R.layout.license_list
    override fun invoke(step: Wizard.Step): View? {
        return LayoutInflater.from(step.customView.context!!).inflate(layoutId, step.customView, false)
    }
}
