/*
 * Receives the auth token for a delete action and schedules the request task on the UI executor.
 * It holds the admin actions and the theme, which the request task and its handlers later read
 * through their reference to this callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import fennevio.apps.ditalix.free.data.ThemeData;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;

final class DeleteTokenCallback extends Lambda implements Function1 {
   final ThemeAdminActions $adminActions;
   final ThemeData $theme;

   DeleteTokenCallback(ThemeAdminActions adminActions, ThemeData theme) {
      super(1);
      this.$adminActions = adminActions;
      this.$theme = theme;
   }

   public final Object invoke(Object token) {
      // A null token makes this check throw, so no delete task is scheduled.
      Intrinsics.checkParameterIsNotNull((String)token, "token");
      AppHub.getPrefs();
      TaskExecutors.submitUi(new DeleteRequestTask(this, (String)token));
      return Unit.INSTANCE;
   }
}
