/*
 * Receives the auth token for a publish action and schedules the request task on the UI executor.
 * It holds the admin actions, theme and target state. The request task and its handlers later read
 * these through their reference to this callback.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import fennevio.apps.ditalix.free.data.ThemeData;

import tiny.lib.net.connectivity.AppHub;
import tiny.lib.net.connectivity.TaskExecutors;

final class PublishTokenCallback extends Lambda implements Function1 {
   final ThemeAdminActions $adminActions;
   final boolean $state;
   final ThemeData $theme;

   PublishTokenCallback(ThemeAdminActions adminActions, ThemeData theme, boolean state) {
      super(1);
      this.$adminActions = adminActions;
      this.$theme = theme;
      this.$state = state;
   }

   public final Object invoke(Object token) {
      // A null token makes this check throw, so no request task is scheduled.
      Intrinsics.checkParameterIsNotNull((String)token, "token");
      AppHub.getPrefs();
      // The token is handed to the task at construction. The task builds the request only when the
      // executor runs it.
      TaskExecutors.submitUi(new PublishRequestTask(this, (String)token));
      return Unit.INSTANCE;
   }
}
