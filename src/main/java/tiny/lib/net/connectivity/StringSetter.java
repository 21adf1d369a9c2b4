package tiny.lib.net.connectivity;

import b.Unit;
import b.e.a.Function3;
import b.e.b.Intrinsics;
import b.e.b.Lambda;
import fennevio.apps.ditalix.free.R;
import tiny.lib.misc.prefs.Prefs;

/**
 * Writes the signed-account string. A null value passes through the String cast unchanged and
 * reaches putString.
 */
final class StringSetter extends Lambda implements Function3 {
  private final int key;
  public final void a(Prefs $receiver, String value, b.h.g prop) {
    Intrinsics.b($receiver, "$receiver");
    Intrinsics.b(prop, "prop");
    $receiver.putString(key, value);
  }

  StringSetter() {
    super(3);
    key = R.string.prefSignedAccount;
  }

  @Override
  public Object a(Object receiver, Object value, Object prop) {
    this.a((Prefs)receiver, (String)value, (b.h.g)prop);
    return Unit.a;
  }
}
