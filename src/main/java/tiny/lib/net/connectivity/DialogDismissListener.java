/*
 * Adapts a Kotlin one-argument closure to the dialog dismiss callback, calling it with the
 * dismissed dialog only when that dialog is non-null.
 */
package tiny.lib.net.connectivity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
  private final Function1 closure;

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (dialog != null) {
      closure.invoke(dialog);
    }

  }

  DialogDismissListener(Function1 closure) {
    this.closure = closure;
  }
}
