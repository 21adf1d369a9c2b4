/*
 * Builds Kotlin ReadWriteProperty delegates whose owner is a Prefs object. Each factory pairs a
 * getter lambda with a setter lambda and wraps them in PropertyDelegate, which forwards getValue
 * and setValue to them. The boolean and string delegates use keys fixed inside their getter and
 * setter classes, while intProperty binds the key and default given by its caller. Each call
 * returns a new delegate.
 */
package tiny.lib.net.connectivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;
import tiny.lib.misc.prefs.Prefs;

public final class PropertyDelegates {
	
	public static PropertyDelegates instance;

	static {
		// Runs the private constructor once at class load, so instance is set.
		new PropertyDelegates();
	}

	private PropertyDelegates() {
		super();
		instance = PropertyDelegates.this;
	}

	public static ReadWriteProperty<Prefs, Boolean> scrollDisabledProperty() {
		// The delegate reads and writes the boolean stored under the pref_disable_scroll key.
		return (ReadWriteProperty) new PropertyDelegate<Boolean>((Function2) new BooleanGetter(), (Function3) new BooleanSetter());
	}

	/**
	 * The local classes capture key and defaultValue, so each returned delegate is bound to its
	 * own preference and passes defaultValue to Prefs.getInt on every read.
	 */
	public static ReadWriteProperty<Prefs, Integer> intProperty(final int key,
			final int defaultValue) {
		final class IntGetter extends Lambda implements Function2 {
			@Override
			public final Object invoke(Object receiver, Object property) {
				Prefs $receiver = (Prefs) receiver;
				KProperty it = (KProperty) property;
				Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
				Intrinsics.checkParameterIsNotNull(it, "it");
				return $receiver.getInt(key, defaultValue);
			}

			IntGetter() {
				super(2);
			}
		}
		final class IntSetter extends Lambda implements Function3 {
			@Override
			public final Object invoke(Object receiver, Object value, Object property) {
				Prefs $receiver = (Prefs) receiver;
				// Casting to Number instead of Integer accepts any boxed numeric value, and
				// intValue truncates it.
				int intValue = ((Number) value).intValue();
				KProperty prop = (KProperty) property;
				Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
				Intrinsics.checkParameterIsNotNull(prop, "prop");
				$receiver.putInt(key, intValue);
				return Unit.INSTANCE;
			}

			IntSetter() {
				super(3);
			}
		}
		return (ReadWriteProperty) new PropertyDelegate<Integer>(
				(Function2) new IntGetter(), (Function3) new IntSetter());
	}


  public static ReadWriteProperty<Prefs, String> signedAccountProperty() {
    return (ReadWriteProperty)(new PropertyDelegate((Function2)(new StringGetter()), (Function3)(new StringSetter())));
  }

	/**
	 * Forwards property reads and writes to the given getter and setter lambdas.
	 */
	private static final class PropertyDelegate<T> implements ReadWriteProperty {
		
		private final Function2<Prefs, KProperty<?>, T> getter;
		private final Function3<Prefs, T, KProperty<?>, Unit> setter;

		/**
		 * Both lambdas must be non-null; the raw casts only narrow the wildcard types, so invoke
		 * can take concrete arguments.
		 */
		public PropertyDelegate(Function2<? super Prefs, ? super KProperty<?>, ? extends T> getter,
				Function3<? super Prefs, ? super T, ? super KProperty<?>, Unit> setter) {
			super();
			Intrinsics.checkParameterIsNotNull(getter, "getter");
			Intrinsics.checkParameterIsNotNull(setter, "setter");
			this.getter = (Function2<Prefs, KProperty<?>, T>) (Function2) getter;
			this.setter = (Function3<Prefs, T, KProperty<?>, Unit>) (Function3) setter;
		}

		@Override
		public final Object getValue(Object thisRef,
				KProperty property) {
			// thisRef is the Prefs that owns the delegated property; an owner that is not a Prefs
			// fails this cast before the null check.
			Prefs prefs = (Prefs) thisRef;
			Intrinsics.checkParameterIsNotNull(prefs, "thisRef");
			Intrinsics.checkParameterIsNotNull(property, "property");
			return getter.invoke(prefs, property);
		}

		@Override
		public final void setValue(Object thisRef,
				KProperty property, Object value) {
			Prefs prefs = (Prefs) thisRef;
			Intrinsics.checkParameterIsNotNull(prefs, "thisRef");
			Intrinsics.checkParameterIsNotNull(property, "property");
			// The cast to T is erased at runtime, so a value of the wrong type fails only at the
			// setter's own cast.
			setter.invoke(prefs, (T) value, property);
		}
	}
	
}
