/*
 * Base fragment that combines reflective resetting of bound views with an RxLifecycle event
 * stream. Two lazily resolved Field handles, for BoundView fields "a" and "b", are shared by every
 * instance and are reached through FieldAccessors. onCreateView uses them to reset each bound view
 * before inflation. Every lifecycle callback pushes its matching FragmentEvent into
 * lifecycleSubject, and bindToLifecycle2 turns that stream into a transformer that ends
 * subscriptions at the corresponding teardown event.
 */
package tiny.lib.misc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.subjects.BehaviorSubject;

import tiny.lib.misc.app.binding.BoundViews.BoundView;
import tiny.lib.misc.app.binding.BoundViews.BoundViewOwner;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class BaseKtFragment extends ExFragment implements BoundViewOwner {
    /**
     * Each Lazy runs its lookup lambda on the first getValue call and returns the same Field
     * afterwards, so the reflective lookup happens at most once per process. Both handles are
     * shared by all fragments of this type and by BaseKtDialogFragment.
     */
    private static final Lazy setFieldRef = LazyKt.lazy(SetFieldLookup.INSTANCE);
    private static final Lazy valueFieldRef = LazyKt.lazy(ValueFieldLookup.INSTANCE);
    public static final FieldAccessors accessors = new FieldAccessors();
    /**
     * A BehaviorSubject replays its latest event to new subscribers, so a subscription made later
     * in the lifecycle still learns the current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject;
    private final ArrayList<BoundView<?, ?>> boundViews;

    public static final Lazy getSetFieldRef() {
        return setFieldRef;
    }

    public static final Lazy getValueFieldRef() {
        return valueFieldRef;
    }

    public BaseKtFragment() {
        BehaviorSubject<FragmentEvent> create = BehaviorSubject.create();
        this.lifecycleSubject = create;
        this.boundViews = new ArrayList<>();
    }

    /**
     * bindFragment ends the stream at the teardown event paired with the latest event. For
     * example, a stream subscribed after START completes at STOP, and one subscribed after RESUME
     * completes at PAUSE.
     */
    public final <T> LifecycleTransformer<T> bindToLifecycle2() {
        return RxLifecycleAndroid.bindFragment(this.lifecycleSubject);
    }

    @Override
    public ArrayList<BoundView<?, ?>> getBoundViews() {
        return this.boundViews;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Turns off ExFragment's automatic ViewBinder.bind in onViewCreated.
            this.bindOnViewCreated = false;
            // Every bound view gets "a" set to false and "b" set to null before the superclass
            // inflates, so no value held for the previous view hierarchy carries into the new one.
            for (BoundView boundViewRef : getBoundViews()) {
                FieldAccessors.getSetField().set(boundViewRef, Boolean.valueOf(false));
                FieldAccessors.getValueField().set(boundViewRef, null);
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Setup events are emitted after super returns, so observers see the fragment already in
        // that state.
        this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events are emitted before super, so subscriptions bound to PAUSE end while the
        // fragment is still resumed.
        this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        this.lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        this.lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Reflective access to a bound view's cached state, reset before a new view is created.
    public static final class FieldAccessors {
        private FieldAccessors() {
        }

        public static Field getSetField() {
            return (Field) BaseKtFragment.getSetFieldRef().getValue();
        }

        public static Field getValueField() {
            return (Field) BaseKtFragment.getValueFieldRef().getValue();
        }
    }
}
