package org.velreren.android.pingback.internal.util;

import androidx.annotation.Nullable;

import java.security.MessageDigest;

/**
 * MD5 of a text in hex.
 */
public final class HashUtils {

    private HashUtils() {
    }

    @Nullable
    public static String computeHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
