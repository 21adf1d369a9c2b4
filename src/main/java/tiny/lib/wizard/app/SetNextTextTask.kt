package tiny.lib.wizard.app

/**
 * The step must have been shown first, because wizard is unset until then.
 */
class SetNextTextTask(private val step: Wizard.Step, private val textId: Int) : Runnable {
    override fun run() {
        step.wizard.nextButton.text = step.wizard.context!!.getString(textId)
    }
}
