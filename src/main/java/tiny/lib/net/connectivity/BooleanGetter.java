/*
 * Reads one boolean preference for a Kotlin property delegate, returning the value stored under a
 * fixed key with a fixed default.
 */
package tiny.lib.net.connectivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import fennevio.apps.ditalix.free.R;
import kotlin.reflect.KProperty;
import tiny.lib.misc.prefs.Prefs;

final class BooleanGetter extends Lambda implements Function2 {
  private final int key;
  private final int defaultValue;

  @Override
  public final Object invoke(Object receiver, Object property) {
    Prefs $receiver = (Prefs) receiver;
    KProperty it = (KProperty) property;
    Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
    Intrinsics.checkParameterIsNotNull(it, "it");
    return $receiver.getBoolean(key, defaultValue);
  }

  /**
   * Arity 2 matches the receiver and property arguments; both the key and the default are resource
   * ids, not literal values.
   */
  BooleanGetter() {
    super(2);
    key = R.string.pref_disable_scroll;
    defaultValue = R.bool.defFalse;
  }
}
