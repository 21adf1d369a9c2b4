/*
 * Hashes strings with MessageDigest and writes the digests as lowercase hex text. The SHA256Sum,
 * SHA512Sum and MD5Sum wrappers pass a fixed algorithm name to hashString. They turn any
 * exception, including the one a null input causes, into an empty string. hashString and
 * hashStringToBytes pass their checked exceptions on to the caller.
 */
package fennevio.apps.ditalix.free.data.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StrUtils {

    public static String SHA256Sum(final String value) {
        try {
            return hashString("SHA-256", value);
        } catch (Exception ex) {
            return "";
        }
    }

    public static String SHA512Sum(final String value) {
        try {
            return hashString("SHA-512", value);
        } catch (Exception ex) {
            return "";
        }
    }

    public static String MD5Sum(final String value) {
        try {
            return hashString("MD5", value);
        } catch (Exception ex) {
            return "";
        }
    }

    public static byte[] hashStringToBytes(final String algorithm, final String input)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance(algorithm);
        md.reset();
        // Hashing the UTF-8 bytes makes the result independent of the platform's default charset.
        byte[] buffer = input.getBytes("UTF-8");
        md.update(buffer);
        return md.digest();
    }

    public static String hashString(final String algorithm, final String input)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final byte[] digest = hashStringToBytes(algorithm, input);
        final StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++)
            hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        return hexString.toString();
    }
}
