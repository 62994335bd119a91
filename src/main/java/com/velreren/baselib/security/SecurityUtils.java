package com.velreren.baselib.security;

/** The hashes under another name; see {@link HashUtils}. */
public class SecurityUtils extends HashUtils {
    public static String getMd5(String value) {
        return hash(value);
    }
}
