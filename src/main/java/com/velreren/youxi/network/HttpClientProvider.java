/*
 * Builds one OkHttp client per provider instance, combining a disk response cache under the app's
 * cache directory, a cookie jar that puts a session cache in front of shared-preferences storage,
 * and three application interceptors. getClient hands back that same client on every call.
 */
package com.velreren.youxi.network;

import com.velreren.youxi.api.base.persistentcookiejar.PersistentCookieJar;
import com.velreren.youxi.api.base.persistentcookiejar.cache.SessionCookieCache;
import com.velreren.youxi.api.base.persistentcookiejar.persistence.SharedPreferencesCookiePersistor;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.nhttp.g.HeaderInterceptor2;
import com.velreren.youxi.common.nhttp.g.LogInterceptor;
import com.velreren.youxi.common.nhttp.g.NetworkInterceptor;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientProvider {

    private final OkHttpClient client;

    public HttpClientProvider() {
        // Maximum cache size: 10 × 1024 × 1024 = 10,485,760 bytes.
        int cacheSize = 10 * 1024 * 1024;
        // BaseApp's context must already be available here, or construction fails before any
        // client exists.
        File cacheDirectory = new File(BaseApp.getContext().getCacheDir(), "response");
        Cache cache = new Cache(cacheDirectory, cacheSize);
        // Cookies are kept in memory for the session and persisted through shared preferences, so
        // they can outlive the process.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SessionCookieCache(), new SharedPreferencesCookiePersistor(BaseApp.getContext()));


        //创建okHttp客户端
        // The header interceptor is added first of the three, so the cache and logging steps
        // already see its header.
        client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor2())
                .addInterceptor(new NetworkInterceptor())
                .addInterceptor(new LogInterceptor())   //日志拦截器
                .cache(cache)
                .cookieJar(cookieJar)
                .build();
    }

    /**
     * Returns the single client built in the constructor; no new client is made per call.
     */
    public OkHttpClient getClient() {
        return client;
    }
}
