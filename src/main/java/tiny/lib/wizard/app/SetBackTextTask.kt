package tiny.lib.wizard.app

/**
 * The step must already have been shown, since wizard is set in showStep.
 */
class SetBackTextTask(private val step: Wizard.Step, private val textId: Int) : Runnable {
    override fun run() {
        step.wizard.backButton.text = step.wizard.context!!.getString(textId)
    }
}
