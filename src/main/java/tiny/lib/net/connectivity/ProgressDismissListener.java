/*
 * Adapts a Kotlin closure to the progress dialog's dismiss callback, forwarding the dialog as
 * given with no null test.
 */
package tiny.lib.net.connectivity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
  private final Function1 closure;
  @Override
  public void onDismiss(DialogInterface dialog) {
    closure.invoke(dialog);
  }

  ProgressDismissListener(Function1 closure) {
    this.closure = closure;
  }
}
