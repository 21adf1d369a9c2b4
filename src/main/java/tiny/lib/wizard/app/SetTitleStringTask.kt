/*
 * Runnable that resolves the third_party_licenses string and puts it on the step's title
 * TextSwitcher.
 */
package tiny.lib.wizard.app

import fennevio.apps.ditalix.free.R

class SetTitleStringTask(private val step: Wizard.Step) : Runnable {
    private val textId = R.string.third_party_licenses
    override fun run() {
        step.titleTextView.setText(step.wizard.context!!.getString(textId))
    }
}
