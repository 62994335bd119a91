package com.velreren.youxi.api.base.persistentcookiejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velreren.youxi.api.base.persistentcookiejar.cache.SessionCookieCache;
import com.velreren.youxi.api.base.persistentcookiejar.persistence.SharedPreferencesCookiePersistor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Persistent cookies outlive the jar; session and expired ones do not, and a cookie replaces the
 * one of the same name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersistentCookieJarTest {

    @Test
    public void persistentCookiesComeBackInANewJar() {
        HttpUrl url = HttpUrl.get("http://127.0.0.1:8080/mamsapp/api/user/login");
        long later = System.currentTimeMillis() + 3600_000L;
        Cookie keep = new Cookie.Builder().name("sid").value("1").hostOnlyDomain("127.0.0.1").path("/").expiresAt(later).build();
        Cookie newer = new Cookie.Builder().name("sid").value("2").hostOnlyDomain("127.0.0.1").path("/").expiresAt(later).httpOnly().build();
        Cookie session = new Cookie.Builder().name("tmp").value("x").hostOnlyDomain("127.0.0.1").path("/").build();
        Cookie gone = new Cookie.Builder().name("old").value("y").hostOnlyDomain("127.0.0.1").path("/").expiresAt(System.currentTimeMillis() - 1).build();

        PersistentCookieJar jar = new PersistentCookieJar(new SessionCookieCache(),
                new SharedPreferencesCookiePersistor(RuntimeEnvironment.getApplication()));
        jar.saveFromResponse(url, Arrays.asList(keep, session, gone));
        jar.saveFromResponse(url, Arrays.asList(newer));
        assertEquals(2, jar.loadForRequest(url).size());

        List<Cookie> next = new PersistentCookieJar(new SessionCookieCache(),
                new SharedPreferencesCookiePersistor(RuntimeEnvironment.getApplication())).loadForRequest(url);
        assertEquals(1, next.size());
        assertEquals("2", next.get(0).value());
        assertTrue(next.get(0).httpOnly());
        assertTrue(jar.loadForRequest(HttpUrl.get("http://example.org/")).isEmpty());
    }
}
