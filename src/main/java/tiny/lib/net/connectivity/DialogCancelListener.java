/*
 * Adapts a Kotlin one-argument closure to the dialog cancel callback, calling it with the
 * cancelled dialog only when that dialog is non-null.
 */
package tiny.lib.net.connectivity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
  private final Function1 closure;

  @Override
  public void onCancel(DialogInterface dialog) {
    if (dialog != null) {
      closure.invoke(dialog);
    }

  }

  DialogCancelListener(Function1 closure) {
    this.closure = closure;
  }
}
