/*
 * Runnable that sets the wizard's back button text to the third_party_licenses string.
 */
package tiny.lib.wizard.app

import fennevio.apps.ditalix.free.R

class SetBackTextTask(private val step: Wizard.Step) : Runnable {
    private val textId = R.string.third_party_licenses
    override fun run() {
        step.wizard.backButton.text = step.wizard.context!!.getString(textId)
    }
}
