package org.velreren.basecore.ipc;

/** The app's preferences, read and written from another process through Cable. */
public interface ISharedPreferencesFactoryCable {

    String get(String key, String defaultValue);

    void set(String key, String value);

    String get(String key, String defaultValue, String sharedPreferencesName);

    int get(String key, int defaultValue);

    void set(String key, String value, String sharedPreferencesName);

    boolean get(String key, boolean defaultValue);
}
