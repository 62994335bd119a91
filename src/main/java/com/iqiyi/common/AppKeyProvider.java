package com.iqiyi.common;

/**
 * Gives the key that AppIdConfig opens its stored third-party ids with. The key is not part of
 * the sources, so this gives an empty key and those ids stay closed.
 */
public class AppKeyProvider {
    private static final AppKeyProvider INSTANCE = new AppKeyProvider();

    public static AppKeyProvider getInstance() {
        return INSTANCE;
    }

    public String getKey() {
        return "";
    }
}
