package tiny.lib.billing.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import tiny.lib.log.Log;
import tiny.lib.misc.UiThread;
import tiny.lib.misc.events.Base64;

class BillingPrefs {
   private final SharedPreferences prefs;
   private Context context;

   /**
    * Static cache, so the signatures are fetched at most once per process once a fetch succeeds,
    * and are shared by all instances.
    */
   private static Signature[] mySignatures;

   private static final String TAG = "Billing";
   protected AESObfuscator obfuscator;

   public BillingPrefs(final Context context) {
      this.context = context;
      // Mode 0 is MODE_PRIVATE, so only this app can read the file.
      prefs = this.getContext().getSharedPreferences(
            this.getPreferencesFileName(), 0);
   }

   private static String getDeviceId() {
      return Settings.Secure.getString(UiThread.getContentResolver(),
            Settings.Secure.ANDROID_ID);
   }

   /**
    * The seed is the installation id, then the device id, then the package name, joined without
    * separators and passed through xorString.
    */
   protected synchronized AESObfuscator createObfuscator(final Context context,
         final byte[] salt, final SharedPreferences prefs, final String keyPrivate) {
      final StringBuilder sb = new StringBuilder();
      sb.append(Installation.id(prefs, keyPrivate));
      sb.append(BillingPrefs.getDeviceId());
      sb.append(context.getPackageName());
      return new AESObfuscator(salt, xorString(sb.toString()));
   }

   /**
    * XORs the seed's UTF-8 bytes with the bytes of each signature in turn, wrapping around the
    * seed, then Base64-encodes them; for a 3-byte seed and a 5-byte signature the positions hit
    * are 0, 1, 2, 0, 1, and p carries on into the next signature instead of restarting.
    */
   private synchronized String xorString(String seed) {

      if (seed == null) {
         seed = "";
      }

      // A failed lookup leaves the cache null, so the next call tries again.
      if (mySignatures == null) {
         try {
            final PackageInfo info = UiThread.getPackageManager().getPackageInfo(
                  UiThread.getPackageName(), PackageManager.GET_SIGNATURES);

            mySignatures = info.signatures;
         }
         catch (final Exception ignored) {
         }
      }
      // With no signatures the seed is returned as given, without XOR or Base64.
      if ((mySignatures != null) && (mySignatures.length > 0)) {
         try {
            final byte[] bytes = seed.getBytes("UTF8");

            int p = 0;

            for (final Signature sig : mySignatures) {
               final byte[] key = sig.toByteArray();

               for (final byte b : key) {
                  bytes[p] ^= b;
                  p++;
                  p %= bytes.length;
               }
            }

            seed = Base64.encode(bytes);
         }
         catch (final Exception ex) {
            // nop
         }
      }

      return seed;
   }

   public Context getContext() {
      return this.context;
   }

   protected String getPreferencesBaseKey() {
      return context.getPackageName() + ".b.v3.preferences";
   }

   protected SharedPreferences getPreferences() {
      return this.prefs;
   }

   protected boolean saveString(final String key, final String value) {
      final SharedPreferences prefs = this.getPreferences();
      if (prefs != null) {
         final SharedPreferences.Editor editor = prefs.edit();
         editor.putString(key, obfuscator.obfuscate(value));
         editor.commit();
         return true;
      }
      return false;
   }

   protected String loadString(final String key, final String defValue) {
      final SharedPreferences prefs = this.getPreferences();
      if (prefs != null) {
         final String value = prefs.getString(key, null);
         if (value == null) {
            return defValue;
         }
         else {
            try {
               // Decryption errors, checked or not, are logged and the default is returned instead
               // of failing the caller.
               return obfuscator.unobfuscate(value);
            }
            catch (final Exception e) {
               Log.error(BillingPrefs.TAG, "loadString()", e, new Object[0]);
               return defValue;
            }
         }
      }
      return defValue;
   }

   /**
    * A null value writes nothing and returns false.
    */
   protected boolean saveBoolean(final String key, final Boolean value) {
      final SharedPreferences prefs = this.getPreferences();
      if (prefs != null) {
         if (value != null) {
            final android.content.SharedPreferences.Editor editor = prefs
                  .edit();
            editor.putString(key,
                  obfuscator.obfuscate(Boolean.toString(value)));
            editor.commit();
            return true;
         }
      }
      return false;
   }

   protected boolean loadBoolean(final String key, final boolean defValue) {
      final SharedPreferences prefs = this.getPreferences();
      if (prefs != null) {
         final String value = prefs.getString(key, null);
         if (value == null) {
            return defValue;
         }
         else {
            try {
               // parseBoolean gives false for any text other than "true" in any case, so such a
               // value yields false rather than the default.
               return Boolean.parseBoolean(obfuscator.unobfuscate(value));
            }
            catch (final Exception e) {
               Log.error(BillingPrefs.TAG, "loadBoolean()", e, new Object[0]);
               return defValue;
            }
         }
      }
      return defValue;
   }

   private String getPreferencesFileName() {
      // A fixed name, so every instance in the app reads and writes the same file.
      return "b.v3.data";
   }
}
