package tiny.lib.net.connectivity;

import b.Unit;
import b.e.a.Function2;
import b.e.a.Function3;
import b.e.b.Intrinsics;
import b.e.b.Lambda;
import b.f.ReadWriteProperty;

import tiny.lib.misc.prefs.Prefs;

/**
 * Creates delegates backed by Prefs. Each factory call returns a new delegate.
 */
public final class PropertyDelegates {
	
	public static PropertyDelegates instance;

	static {
		new PropertyDelegates();
	}

	private PropertyDelegates() {
		super();
		instance = PropertyDelegates.this;
	}

	public static ReadWriteProperty<Prefs, Boolean> scrollDisabledProperty() {
		return (ReadWriteProperty) new PropertyDelegate<Boolean>((Function2) new BooleanGetter(), (Function3) new BooleanSetter());
	}

	/**
	 * The local getter and setter capture key and defaultValue, so each delegate returned is bound
	 * to the values passed in here.
	 */
	public static ReadWriteProperty<Prefs, Integer> intProperty(final int key,
			final int defaultValue) {
		final class IntGetter extends Lambda implements Function2 {
			@Override
			public final Object a(Object receiver, Object property) {
				Prefs $receiver = (Prefs) receiver;
				b.h.g it = (b.h.g) property;
				Intrinsics.b($receiver, "$receiver");
				Intrinsics.b(it, "it");
				return $receiver.getInt(key, defaultValue);
			}

			IntGetter() {
				super(2);
			}
		}
		final class IntSetter extends Lambda implements Function3 {
			@Override
			public final Object a(Object receiver, Object value, Object property) {
				Prefs $receiver = (Prefs) receiver;
				// Any boxed Number is narrowed with intValue before it is stored, so a Long
				// outside the int range wraps.
				int intValue = ((Number) value).intValue();
				b.h.g prop = (b.h.g) property;
				Intrinsics.b($receiver, "$receiver");
				Intrinsics.b(prop, "prop");
				$receiver.putInt(key, intValue);
				return Unit.a;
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
		
		private final Function2<Prefs, b.h.g<?>, T> getter;
		private final Function3<Prefs, T, b.h.g<?>, Unit> setter;

		public PropertyDelegate(Function2<? super Prefs, ? super b.h.g<?>, ? extends T> getter,
				Function3<? super Prefs, ? super T, ? super b.h.g<?>, Unit> setter) {
			super();
			Intrinsics.b(getter, "getter");
			Intrinsics.b(setter, "setter");
			this.getter = (Function2<Prefs, b.h.g<?>, T>) (Function2) getter;
			this.setter = (Function3<Prefs, T, b.h.g<?>, Unit>) (Function3) setter;
		}

		@Override
		public final Object a(Object thisRef,
				b.h.g property) {
			// The cast runs first, so a receiver that is not a Prefs fails with ClassCastException
			// before the other checks.
			Prefs prefs = (Prefs) thisRef;
			Intrinsics.b(prefs, "thisRef");
			Intrinsics.b(property, "property");
			return getter.a(prefs, property);
		}

		@Override
		public final void a(Object thisRef,
				b.h.g property, Object value) {
			Prefs prefs = (Prefs) thisRef;
			Intrinsics.b(prefs, "thisRef");
			Intrinsics.b(property, "property");
			// T is erased, so this cast checks nothing. A value of the wrong type fails later, in
			// the setter's own cast.
			setter.a(prefs, (T) value, property);
		}
	}
	
}
