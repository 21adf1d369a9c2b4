/*
 * Runnable that replaces a step's body TextSwitcher text with the given text.
 */
package tiny.lib.wizard.app

class SetTextViewTextTask(private val step: Wizard.Step, private val text: CharSequence?) : Runnable {
    override fun run() {
        step.textView.setText(text)
    }
}
