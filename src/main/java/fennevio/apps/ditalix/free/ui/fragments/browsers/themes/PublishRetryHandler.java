/*
 * Handles the Retry button of the publish error dialog. It asks the admin actions to publish the
 * same theme with the same state again, reaching those values through the error handler, its
 * request task and that task's token callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

final class PublishRetryHandler extends Lambda implements Function1 {
   final Throwable $error;
   final PublishErrorHandler this$0;

   PublishRetryHandler(PublishErrorHandler handler, Throwable error) {
      super(1);
      this.this$0 = handler;
      this.$error = error;
   }

   public final Object invoke(Object dialog) {
      // The argument must be a non-null DialogInterface. A null argument fails this check with an
      // exception before any retry is started.
      Intrinsics.checkParameterIsNotNull((DialogInterface)dialog, "$receiver");
      this.this$0.$this_run.$this_run.$adminActions.publish(this.this$0.$this_run.$this_run.$theme, this.this$0.$this_run.$this_run.$state);
      return Unit.INSTANCE;
   }
}
