/*
 * Runs when an approve request succeeds. It shows a "Success!" toast and copies the requested
 * state into the theme's approved flag, so the local theme matches the request just sent.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import android.widget.Toast;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import tiny.lib.net.connectivity.AppHub;

final class ApproveSuccessHandler extends Lambda implements Function0 {
   final ApproveRequestTask $this_run;

   ApproveSuccessHandler(ApproveRequestTask task) {
      super(0);
      this.$this_run = task;
   }

   public final Object invoke() {
      Toast toast = Toast.makeText(AppHub.instance, "Success!", Toast.LENGTH_LONG);
      toast.show();
      // The flag is set only here, after success. A failed request leaves it unchanged, so the
      // menu toggle still offers the same change.
      this.$this_run.$this_run.$theme.approved = this.$this_run.$this_run.$state;
      return Unit.INSTANCE;
   }
}
