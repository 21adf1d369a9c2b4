/*
 * Adapts a Kotlin one-argument closure to the dialog show callback, calling it with the shown
 * dialog only when it is non-null.
 */
package tiny.lib.net.connectivity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

final class DialogShowListener implements DialogInterface.OnShowListener {
  private final Function1 closure;

  @Override
  public void onShow(DialogInterface dialog) {
    if (dialog != null) {
      closure.invoke(dialog);
    }

  }

  DialogShowListener(Function1 closure) {
    this.closure = closure;
  }
}
