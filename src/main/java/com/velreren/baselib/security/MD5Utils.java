package com.velreren.baselib.security;

/** The MD5 of text, in hex; see {@link HashUtils}. */
public class MD5Utils {
    public static String getMd5(String value) {
        return HashUtils.hash(value);
    }
}
