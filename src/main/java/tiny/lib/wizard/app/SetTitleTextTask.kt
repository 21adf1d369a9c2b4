/*
 * Runnable that sets a step's title TextSwitcher to the supplied text.
 */
package tiny.lib.wizard.app

class SetTitleTextTask(private val step: Wizard.Step, private val text: CharSequence?) : Runnable {
    override fun run() {
        step.titleTextView.setText(text)
    }
}
