package tiny.lib.wizard.app

/**
 * Needs the step shown first, since it reads wizard and titleView.
 */
class SetTitleStringTask(private val step: Wizard.Step, private val textId: Int) : Runnable {
    override fun run() {
        step.titleTextView.setText(step.wizard.context!!.getString(textId))
    }
}
