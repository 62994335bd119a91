/*
 * Defines how OkHttp cookies are stored: load every cookie, save or remove a collection of
 * cookies, or wipe everything stored.
 */
package com.velreren.youxi.api.base.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Basic interface for Cookie persistence.
 */
public interface CookiePersistor {
	List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();

}
