/*
 * Stand-in for the maker's native "Protect" security library (a .so that no registry serves). It signs request
 * parameters with MD5 over the given values and the current time, so that signed requests carry a real "t" and
 * "sign". It holds no keys: the decrypting calls hand their input back unchanged.
 */
package com.velreren;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Protect {

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String signed(String... parts) {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p).append('|');
        }
        return "t=" + t + "&sign=" + md5(sb.append(t).toString());
    }

    /** "t=<seconds>&sign=<md5>" over type, product id and argument. */
    public static String getContent(Object context, int type, String qypid, String arg) {
        return signed(String.valueOf(type), qypid, arg);
    }

    /** "t=<seconds>&sign=<md5>" for a custom platform: its secret and sign key, product id and argument. */
    public static String getContent2(Object context, String secret, String signKey, String qypid, String arg) {
        return signed(secret, signKey, qypid, arg);
    }

    public static String getQdvf(Object cookie, String value, String from) {
        return md5(value + "|" + from);
    }

    public static String getQdsf(Context context, long time1, String value, long time2) {
        return md5(time1 + "|" + value + "|" + time2);
    }

    public static String getQdsc(Object cookie, String args) {
        return md5(String.valueOf(args));
    }

    public static byte[] getQddc(Object cookie, byte[] in) {
        return in;
    }

    public static String getQdec(Object cookie, String source) {
        return source;
    }

    /** The device's core properties, as the library would report them: model and OS version. */
    public static String getCoreProps(Object context) {
        return android.os.Build.MODEL + "|" + android.os.Build.VERSION.RELEASE;
    }

    public static String degradeCoreProps(Context context) {
        return getCoreProps(context);
    }
}
