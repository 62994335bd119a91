/*
 * Stores OkHttp cookies in SharedPreferences as one string entry per cookie, keyed by scheme,
 * domain, path and name. saveAll and removeAll batch their changes in one editor and commit
 * synchronously. loadAll decodes every stored entry through SerializableCookie and skips any entry
 * it cannot decode.
 */
package com.velreren.youxi.api.base.persistentcookiejar.persistence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesCookiePersistor implements CookiePersistor {

	private final SharedPreferences prefs;

    /**
     * Uses the private preferences file named CookiePersistence, so every instance built from a
     * Context shares one store.
     */
    public SharedPreferencesCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPreferencesCookiePersistor(SharedPreferences sharedPreferences) {
        prefs = sharedPreferences;
    }

	@Override
	public List<Cookie> loadAll() {
		List<Cookie> cookies = new ArrayList<Cookie>(prefs.getAll().size());
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String serializedCookie = (String) entry.getValue();
            SerializableCookie serializer = new SerializableCookie();
            // A null result means the stored string could not be decoded; that entry stays in the
            // preferences but is not returned.
            Cookie cookie = serializer.decode(serializedCookie);
            if (cookie != null) {
            	cookies.add(cookie);
            }
        }
		return cookies;
	}

	@Override
	public void removeAll(Collection<Cookie> cookies) {
		SharedPreferences.Editor prefsWriter = prefs.edit();
		for (Cookie cookie : cookies) 
			prefsWriter.remove(buildCookieKey(cookie));
		prefsWriter.commit();
	}

	@Override
	public void saveAll(Collection<Cookie> cookies) {
		SharedPreferences.Editor prefsWriter = prefs.edit();
		for (Cookie cookie : cookies) 
			prefsWriter.putString(buildCookieKey(cookie), new SerializableCookie().encode(cookie));
		prefsWriter.commit();
	}

	@Override
	public void clear() {
		prefs.edit().clear().commit();
	}

	 /**
	  * A secure and a non-secure cookie with the same domain, path and name get different keys,
	  * while cookies that differ only in value or expiry share one key.
	  */
	 private static String buildCookieKey(Cookie cookie) {
         return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
     }


}
