/*
 * Builds and sends the admin request that deletes a theme, using the token passed in by the token
 * callback. It reads the theme id and admin actions from that callback and wraps the request in an
 * observable. A shared success handler and a per-task error handler are attached, and the
 * subscription is returned from invoke.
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
import fennevio.apps.ditalix.free.utils.requests.AdminDeleteThemeRequest;
import fennevio.apps.ditalix.free.utils.requests.ApiRequest;

import java.lang.ref.WeakReference;

import tiny.lib.async.WeakReferenceKt;

final class DeleteRequestTask extends Lambda implements Function0 {
   final DeleteTokenCallback $this_run;
   final String $token;

   DeleteRequestTask(DeleteTokenCallback callback, String token) {
      super(0);
      this.$this_run = callback;
      this.$token = token;
   }

   public final Object invoke() {
      // The theme id must be non-null. The check below throws before any request is built.
      String id = this.$this_run.$theme.id;
      Intrinsics.checkExpressionValueIsNotNull(id, "theme.id");
      // The result is observed on the main thread; the subscriber holds the actions only weakly.
      Observable observable = ResourceLoader.observeRequestWithStart((ApiRequest)new AdminDeleteThemeRequest(this.$token, id)).observeOn(AndroidSchedulers.mainThread());
      Intrinsics.checkExpressionValueIsNotNull(observable, "Http.asObservable(AdminD…dSchedulers.mainThread())");
      WeakReference reference = WeakReferenceKt.weakRef(this.$this_run.$adminActions);
      AsyncContextSubscriber subscriber = new AsyncContextSubscriber(reference);
      // Success needs no data from this task, because nothing on the theme object is changed. So
      // one shared handler instance serves every delete.
      subscriber.onComplete(DeleteSuccessHandler.INSTANCE);
      // The error handler does get this task, because Retry needs the theme and the admin actions
      // from the callback.
      subscriber.onError(new DeleteErrorHandler(this));
      Subscription subscription = observable.subscribe((Subscriber)subscriber);
      Intrinsics.checkExpressionValueIsNotNull(subscription, "subscribe(AsyncContextSu…).let { it.block(); it })");
      return subscription;
   }
}
