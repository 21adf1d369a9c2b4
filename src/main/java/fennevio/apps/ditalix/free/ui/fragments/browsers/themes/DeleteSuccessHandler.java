/*
 * Shows a "Theme deleted!" toast when a delete request succeeds. A single shared instance is used,
 * because the handler holds no state.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.widget.Toast;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import tiny.lib.net.connectivity.AppHub;

final class DeleteSuccessHandler extends Lambda implements Function0 {
   public static final DeleteSuccessHandler INSTANCE = new DeleteSuccessHandler();

   DeleteSuccessHandler() {
      super(0);
   }

   public final Object invoke() {
      // Only a toast is shown. The local theme object and any list holding it are left unchanged
      // here.
      Toast toast = Toast.makeText(AppHub.instance, "Theme deleted!", Toast.LENGTH_LONG);
      toast.show();
      return Unit.INSTANCE;
   }
}
