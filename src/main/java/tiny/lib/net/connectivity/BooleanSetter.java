/*
 * Writes one boolean preference for a Kotlin property delegate, storing the assigned value under
 * the same resource-id key that BooleanGetter reads.
 */
package tiny.lib.net.connectivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import fennevio.apps.ditalix.free.R;
import kotlin.reflect.KProperty;
import tiny.lib.misc.prefs.Prefs;

final class BooleanSetter extends Lambda implements Function3 {
  private final int key;
  public final void invoke(Prefs $receiver, boolean value, KProperty prop) {
    Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
    Intrinsics.checkParameterIsNotNull(prop, "prop");
    $receiver.putBoolean(key, value);
  }

  BooleanSetter() {
    super(3);
    key = R.string.pref_disable_scroll;
  }

  @Override
  public Object invoke(Object receiver, Object value, Object prop) {
    this.invoke((Prefs)receiver, ((Boolean)value).booleanValue(), (KProperty)prop);
    return Unit.INSTANCE;
  }
}
