package tiny.lib.net.connectivity;

import b.e.a.Function2;
import b.e.b.Intrinsics;
import b.e.b.Lambda;
import fennevio.apps.ditalix.free.R;
import tiny.lib.misc.prefs.Prefs;

/**
 * Reads the scroll-disable flag from Prefs. The key and the default are both resource ids, fixed
 * at construction.
 */
final class BooleanGetter extends Lambda implements Function2 {
  private final int key;
  private final int defaultValue;

  @Override
  public final Object a(Object receiver, Object property) {
    Prefs $receiver = (Prefs) receiver;
    b.h.g it = (b.h.g) property;
    Intrinsics.b($receiver, "$receiver");
    Intrinsics.b(it, "it");
    return $receiver.getBoolean(key, defaultValue);
  }

  BooleanGetter() {
    super(2);
    key = R.string.pref_disable_scroll;
    defaultValue = R.bool.defFalse;
  }
}
