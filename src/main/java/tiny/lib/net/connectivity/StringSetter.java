/*
 * Writes one string preference for a Kotlin property delegate, storing the assigned value under
 * the key that StringGetter reads.
 */
package tiny.lib.net.connectivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import fennevio.apps.ditalix.free.R;
import kotlin.reflect.KProperty;
import tiny.lib.misc.prefs.Prefs;

final class StringSetter extends Lambda implements Function3 {
  private final int key;
  public final void invoke(Prefs $receiver, String value, KProperty prop) {
    Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
    Intrinsics.checkParameterIsNotNull(prop, "prop");
    $receiver.putString(key, value);
  }

  StringSetter() {
    super(3);
    key = R.string.prefSignedAccount;
  }

  @Override
  public Object invoke(Object receiver, Object value, Object prop) {
    this.invoke((Prefs)receiver, (String)value, (KProperty)prop);
    return Unit.INSTANCE;
  }
}
