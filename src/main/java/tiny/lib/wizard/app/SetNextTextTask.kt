/*
 * Runnable that sets the wizard's next button text to the close string resource.
 */
package tiny.lib.wizard.app

import fennevio.apps.ditalix.free.R

class SetNextTextTask(private val step: Wizard.Step) : Runnable {
    private val textId = R.string.close
    override fun run() {
        step.wizard.nextButton.text = step.wizard.context!!.getString(textId)
    }
}
