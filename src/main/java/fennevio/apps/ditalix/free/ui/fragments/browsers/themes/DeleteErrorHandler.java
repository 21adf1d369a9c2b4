/*
 * Shows an error dialog when a delete request fails, offering Retry and Cancel. It keeps the
 * request task that issued the request, so the retry button can reach the theme and the admin
 * actions through that task's token callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import fennevio.apps.ditalix.free.R;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.DialogFactory;

final class DeleteErrorHandler extends Lambda implements Function1 {
   final DeleteRequestTask $this_run;

   DeleteErrorHandler(DeleteRequestTask task) {
      super(1);
      this.$this_run = task;
   }

   public final Object invoke(Object result) {
      Throwable error = (Throwable)result;
      AppHub.getDialogs();
      DialogFactory.AlertBuilder builder = new DialogFactory.AlertBuilder();
      builder.setTitleRes(R.string.error);
      Object message;
      // A null throwable gives a null message, which StringBuilder appends as the text "null", so
      // the dialog then reads "Error: null".
      if(error != null) {
         message = error.getMessage();
      } else {
         message = null;
      }

      StringBuilder text = new StringBuilder();
      builder.message = text.append("Error: ").append(message).toString();
      // Retry does not reuse this task's token. It calls delete on the admin actions again for the
      // same theme.
      builder.setPositiveButton(R.string.retry, new DeleteRetryHandler(this, error));
      builder.setNegativeRes(R.string.cancel);
      builder.create().show();
      return Unit.INSTANCE;
   }
}
