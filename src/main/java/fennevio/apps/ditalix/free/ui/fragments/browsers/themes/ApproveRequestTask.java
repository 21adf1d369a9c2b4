/*
 * Builds and sends the admin request that sets a theme's approval flag, using the token passed in
 * by the token callback. It reads the theme id, target state and admin actions from that callback
 * and wraps the request in an observable. It then attaches a success handler and an error handler,
 * both of which point back to this task. The resulting subscription is returned from invoke, so
 * whoever runs the task receives it.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import rx.AsyncContextSubscriber;
import rx.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import fennevio.apps.ditalix.free.utils.ResourceLoader;
import fennevio.apps.ditalix.free.utils.requests.AdminApproveThemeRequest;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;

import java.lang.ref.WeakReference;

import tiny.lib.async.WeakReferenceKt;

final class ApproveRequestTask extends Lambda implements Function0 {
   final ApproveTokenCallback $this_run;
   final String $token;

   ApproveRequestTask(ApproveTokenCallback callback, String token) {
      super(0);
      this.$this_run = callback;
      this.$token = token;
   }

   public final Object invoke() {
      // The theme id must be non-null. The check below throws before any request is built, rather
      // than sending a request with no id.
      String id = this.$this_run.$theme.id;
      Intrinsics.checkExpressionValueIsNotNull(id, "theme.id");
      // The state is the value being requested, not the theme's current flag. The menu passes the
      // inverse of the current flag.
      boolean state = this.$this_run.$state;
      // The result is observed on the main thread; the subscriber holds the actions only weakly.
      Observable observable = ResourceLoader.observeRequestWithStart((ApiRequest)new AdminApproveThemeRequest(this.$token, id, state)).observeOn(AndroidSchedulers.mainThread());
      Intrinsics.checkExpressionValueIsNotNull(observable, "Http.asObservable(AdminA…dSchedulers.mainThread())");
      // Only the admin actions are held weakly. The handlers reach the theme and state through
      // strong references to this task and its callback.
      WeakReference reference = WeakReferenceKt.weakRef(this.$this_run.$adminActions);
      AsyncContextSubscriber subscriber = new AsyncContextSubscriber(reference);
      // Both handlers receive this task. On success the theme's approved flag is updated; on error
      // the retry dialog uses the callback's values.
      subscriber.onComplete(new ApproveSuccessHandler(this));
      subscriber.onError(new ApproveErrorHandler(this));
      Subscription subscription = observable.subscribe((Subscriber)subscriber);
      Intrinsics.checkExpressionValueIsNotNull(subscription, "subscribe(AsyncContextSu…).let { it.block(); it })");
      return subscription;
   }
}
