package com.velreren.baselib.security;

import app.crypto.Md5Utils;

/** Hashes of text: the MD5 in lower-case hex. */
public class HashUtils {

    public static String hash(String value) {
        return value == null ? "" : Md5Utils.md5Hex(value);
    }

    public static String digest(String value) {
        return hash(value);
    }
}
