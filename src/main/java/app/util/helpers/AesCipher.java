/*
 * Turns UTF-8 text into AES ciphertext and then into Base64 text with no padding and no line
 * breaks. decryptAes reverses those steps with the same key setup and Base64 flags, so only
 * strings made by encryptAes decode. Both methods catch every exception and return an empty string
 * on failure, so a caller cannot tell a failure from empty plaintext.
 */
package app.util.helpers;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String encryptAes(String value, String salt) {
        // A null or empty value returns before any crypto work starts.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] keyBytes = new byte[16];
            // The salt does not change the key.
            byte[] bytes = "AES_KEY_PLACEHOLDER".getBytes("UTF-8");
            // At most 16 bytes are copied, which gives a 128-bit key. If the string encodes to
            // fewer bytes, the rest of keyBytes stays at its initial zeros; bytes past 16 are
            // dropped.
            System.arraycopy(bytes, 0, keyBytes, 0, Math.min(bytes.length, 16));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            // "AES" alone leaves the mode and padding to the provider default, so decryptAes must
            // ask for the same transformation string.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            if (encrypted != null) {
                if (encrypted.length != 0) {
                    // NO_PADDING drops the trailing '=' characters and NO_WRAP keeps the output on
                    // one line; for example, 16 bytes encode to 22 characters instead of 24.
                    byte[] encode = Base64.encode(encrypted, Base64.NO_PADDING | Base64.NO_WRAP);
                    if (!(encode == null || encode.length == 0)) {
                        return new String(encode, "UTF-8");
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when an exception is caught or when the cipher or encoder gives back an empty
        // result.
        return "";
    }

    public static String decryptAes(String value, String salt) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // These flags must match the encoder's. Malformed Base64 throws
            // IllegalArgumentException, which the catch below turns into "".
            byte[] decode = Base64.decode(value, Base64.NO_PADDING | Base64.NO_WRAP);
            if (decode != null) {
                if (decode.length != 0) {
                    byte[] keyBytes = new byte[16];
                    // The salt does not change the key.
                    byte[] bytes = "AES_KEY_PLACEHOLDER".getBytes("UTF-8");
                    System.arraycopy(bytes, 0, keyBytes, 0, Math.min(bytes.length, 16));
                    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                    // A wrong key or damaged ciphertext makes doFinal throw, which also ends in
                    // "".
                    decode = cipher.doFinal(decode);
                    if (decode == null) {
                        return "";
                    }
                    if (decode.length == 0) {
                        return "";
                    }
                    return new String(decode, "UTF-8");
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
