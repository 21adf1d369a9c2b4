/*
 * Handles the Retry button of the delete error dialog. It asks the admin actions to delete the
 * same theme again, reaching it through the error handler, its request task and that task's token
 * callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

final class DeleteRetryHandler extends Lambda implements Function1 {
   final Throwable $error;
   final DeleteErrorHandler this$0;

   DeleteRetryHandler(DeleteErrorHandler handler, Throwable error) {
      super(1);
      this.this$0 = handler;
      this.$error = error;
   }

   public final Object invoke(Object dialog) {
      // The argument must be a non-null DialogInterface. A null argument fails this check with an
      // exception before the delete is retried.
      Intrinsics.checkParameterIsNotNull((DialogInterface)dialog, "$receiver");
      this.this$0.$this_run.$this_run.$adminActions.delete(this.this$0.$this_run.$this_run.$theme);
      return Unit.INSTANCE;
   }
}
