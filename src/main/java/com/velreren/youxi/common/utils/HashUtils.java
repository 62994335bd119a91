package com.velreren.youxi.common.utils;

import app.crypto.Md5Utils;

/**
 * MD5 of a text as 32 lowercase hex digits; null or empty text gives "".
 */
public class HashUtils {
    public String hash(String text) {
        if (CommonUtils.isNullOrEmpty(text)) {
            return "";
        }
        return Md5Utils.md5Hex(text);
    }
}
