/*
 * One static helper that turns a string into a hex MD5 digest. The result is always 32 characters,
 * two for each of the digest's 16 bytes.
 */
package com.valrera.android.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Panda {
    /** Lowercase hex MD5 digest of the UTF-8 string. */
    public static String panda2(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255 so %02x gives two digits: byte -1
                // becomes ff and 5 becomes 05.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
