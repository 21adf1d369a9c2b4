/*
 * Adapts one OkHttp request to an Rx Observable. Each subscription runs a fresh call synchronously
 * and emits either the Response followed by completion, or the IOException.
 */
package fennevio.apps.ditalix.free.utils;

import com.squareup.okhttp.Request;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import rx.Observable;
import rx.Subscriber;

public final class ResultOnSubscribe implements Observable.OnSubscribe {

    final Request result;

    public ResultOnSubscribe(Request result) {
        this.result = result;
    }

    @Override
    public final void call(Object it) {
        Intrinsics.checkParameterIsNotNull((Subscriber) it, "subscriber");
        // newCall runs for each subscription, so subscribing again sends the request again;
        // execute blocks until the response arrives.
        try {
            ((Subscriber) it).onNext(ResourceLoader
                    .getClient2()
                    .newCall(this.result)
                    .execute());
        } catch (IOException e) {
            ((Subscriber) it).onError(e);
            // Returning here keeps onCompleted from following onError, since an Rx subscriber
            // receives only one terminal event.
            return;
        }
        ((Subscriber) it).onCompleted();
    }
}
