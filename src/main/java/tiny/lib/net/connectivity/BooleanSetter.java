package tiny.lib.net.connectivity;

import b.Unit;
import b.e.a.Function3;
import b.e.b.Intrinsics;
import b.e.b.Lambda;
import fennevio.apps.ditalix.free.R;
import tiny.lib.misc.prefs.Prefs;

/**
 * Writes the scroll-disable flag. The Object overload unboxes the value, so a null value fails
 * with NullPointerException.
 */
final class BooleanSetter extends Lambda implements Function3 {
  private final int key;
  public final void a(Prefs $receiver, boolean value, b.h.g prop) {
    Intrinsics.b($receiver, "$receiver");
    Intrinsics.b(prop, "prop");
    $receiver.putBoolean(key, value);
  }

  BooleanSetter() {
    super(3);
    key = R.string.pref_disable_scroll;
  }

  @Override
  public Object a(Object receiver, Object value, Object prop) {
    this.a((Prefs)receiver, ((Boolean)value).booleanValue(), (b.h.g)prop);
    return Unit.a;
  }
}
