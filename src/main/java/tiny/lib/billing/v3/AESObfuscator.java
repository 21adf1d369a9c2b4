package tiny.lib.billing.v3;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import tiny.lib.misc.events.Base64;

public class AESObfuscator {
   private static final String header = "tiny.billing.v3|";
   /**
    * Both ciphers use this same IV, so with one key the same plaintext always encrypts to the same
    * text.
    */
   private static final byte[] IV = new byte[] { 16, 74, -71, 80, 32, 111,
         -47, 72, 117, -15, 0, -29, 77, 65, -12, 74 };

   private static final String UTF8 = "UTF-8";
   /**
    * This algorithm must be offered by an installed provider; if it is not, getInstance throws and
    * the constructor turns that into a RuntimeException.
    */
   private static final String KEYGEN_ALGORITHM = "PBEWITHSHAAND256BITAES-CBC-BC";
   private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

   private Cipher mEncryptor;
   private Cipher mDecryptor;

   public AESObfuscator(final byte[] salt, final String seed) {
      try {
         final SecretKeyFactory factory = SecretKeyFactory
               .getInstance(KEYGEN_ALGORITHM);
         // Derives a 256-bit key from the seed and salt with 1024 iterations.
         final KeySpec keySpec = new PBEKeySpec(seed.toCharArray(), salt,
               1024, 256);
         final SecretKey tmp = factory.generateSecret(keySpec);
         // Rewraps the derived bytes as a plain AES key so the AES cipher accepts it.
         final SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");

         this.mEncryptor = Cipher.getInstance(CIPHER_ALGORITHM);
         this.mEncryptor.init(Cipher.ENCRYPT_MODE, secret,
               new IvParameterSpec(IV));

         this.mDecryptor = Cipher.getInstance(CIPHER_ALGORITHM);
         this.mDecryptor.init(Cipher.DECRYPT_MODE, secret,
               new IvParameterSpec(IV));
      }
      catch (final GeneralSecurityException e) {
         throw new RuntimeException("Invalid environment", e);
      }
   }

   /**
    * A null input returns null; otherwise header plus input is encoded as UTF-8, encrypted and
    * Base64-encoded.
    */
   public String obfuscate(final String original) {
      if (original == null) {
         return null;
      }
      try {
         return Base64.encode(this.mEncryptor
               .doFinal((header + original).getBytes(UTF8)));
      }
      catch (final UnsupportedEncodingException e) {
         throw new RuntimeException("Invalid environment", e);
      }
      catch (final GeneralSecurityException e) {
         throw new RuntimeException("Invalid environment", e);
      }
   }

   /**
    * SneakyThrows lets the checked ValidationException escape without a throws clause, so callers
    * must catch Exception to handle it.
    */
   @SneakyThrows
   public String unobfuscate(final String obfuscated) {
      if (obfuscated == null) {
         return null;
      }
      try {
         final String result = new String(this.mDecryptor.doFinal(Base64
               .decode(obfuscated)), UTF8);
         // indexOf equal to 0 means the text starts with the header; for example
         // "tiny.billing.v3|abc" yields "abc".
         if (result.indexOf(header) == 0) {
            return result.substring(header.length(), result.length());
         }
         throw new ValidationException("Header not found (invalid data or key):" + obfuscated);
      }
      catch (final IllegalBlockSizeException e) {
         // Block-size and padding errors are the usual result of a wrong key or damaged input, and
         // are reported as ValidationException with the input appended.
         throw new ValidationException(e.getMessage() + ":" + obfuscated);
      }
      catch (final BadPaddingException e) {
         throw new ValidationException(e.getMessage() + ":" + obfuscated);
      }
      catch (final UnsupportedEncodingException e) {
         throw new RuntimeException("Invalid environment", e);
      }
      catch (final ValidationException e) {
         // Rethrown here first so the general catch below does not wrap it in a RuntimeException.
         throw e;
      }
      catch (final Exception e) {
         // Anything else, including a failed Base64 decode, becomes a RuntimeException.
         throw new RuntimeException("Base64 decode failed", e);
      }
   }

   public class ValidationException extends Exception {
      private static final long serialVersionUID = 1L;

      public ValidationException() {
         super();
      }

      public ValidationException(final String s) {
         super(s);
      }
   }
}
