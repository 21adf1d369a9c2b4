package fennevio.apps.ditalix.free.utils;

import com.c.a.x;

import b.e.b.Intrinsics;
import d.Observable;
import d.Subscriber;

public final class ResultOnSubscribe implements Observable.OnSubscribe {

    final x result;

    public ResultOnSubscribe(x result) {
        this.result = result;
    }

    /**
     * Emits exactly one value and then completes; an exception skips onCompleted.
     */
    @Override
    public final void call(Object it) {
        Intrinsics.b((Subscriber) it, "subscriber");
        ((Subscriber) it).onNext(ResourceLoader
                .getClient2()
                .a(this.result)
                .a());
        ((Subscriber) it).onCompleted();
    }
}
