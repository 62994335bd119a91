package org.velreren.android.network.share.ipv6.common;

/**
 * Keeps the IPv6 configuration between runs; SharedPrefsStorage unless the app supplies its own.
 */
public interface IStorage {

    String read(String key);

    void save(String key, String value);
}
