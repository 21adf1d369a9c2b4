/*
 * Adapts a Kotlin closure to the progress dialog's cancel callback, calling it with the cancelled
 * dialog only when that dialog is non-null.
 */
package tiny.lib.net.connectivity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
  private final Function1 closure;

  @Override
  public void onCancel(DialogInterface dialog) {
    if (dialog != null) {
      closure.invoke(dialog);
    }

  }

  ProgressCancelListener(Function1 closure) {
    this.closure = closure;
  }
}
