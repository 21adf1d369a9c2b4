package tiny.lib.billing.v3;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's id: made once, kept in the given preferences under the given key.
 */
final class Installation {
   private Installation() {
   }

   static synchronized String id(final SharedPreferences prefs, final String key) {
      String id = prefs.getString(key, null);
      if (id == null) {
         id = UUID.randomUUID().toString();
         prefs.edit().putString(key, id).commit();
      }
      return id;
   }
}
