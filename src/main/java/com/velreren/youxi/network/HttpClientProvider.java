package com.velreren.youxi.network;

import com.velreren.youxi.api.base.persistentcookiejar.PersistentCookieJar;
import com.velreren.youxi.api.base.persistentcookiejar.cache.SessionCookieCache;
import com.velreren.youxi.api.base.persistentcookiejar.persistence.SharedPreferencesCookiePersistor;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.utils.NetworkUtils3;
import com.velreren.youxi.common.utils.LogUtils2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClientProvider {

    /**
     * Added first of the three interceptors, so the cache and logging steps already see this
     * header.
     */
    Interceptor headerInterceptor = chain -> {
        Request.Builder headerRequestBuilder = chain.request().newBuilder();

        // addHeader appends, so a request that already has a Content-Type header will send two.
        headerRequestBuilder.addHeader("Content-Type", "application/json; charset=utf-8");

        return chain.proceed(headerRequestBuilder.build());
    };


    Interceptor cacheInterceptor = chain -> {
        // 有网络时 设置缓存超时时间0个小时
        int maxAge = 0;
        // 无网络时，设置超时为4周
        int maxStale = 60 * 60 * 24 * 28;

        // Used only offline: max-age 0 with max-stale 365 days lets any cached response up to a
        // year old be served.
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.maxAge(0, TimeUnit.SECONDS);
        cacheBuilder.maxStale(365, TimeUnit.DAYS);
        CacheControl cacheControl = cacheBuilder.build();

        Request request = chain.request();
        if (!NetworkUtils3.isNetworkAvailable(BaseApp.getContext())) {

            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        Response response = chain.proceed(request);
        // Connectivity is checked again after proceed, so it can differ from the check made for
        // the request.
        if (NetworkUtils3.isNetworkAvailable(BaseApp.getContext())) {
            response = response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ," + "max-age=" + maxAge)
                    .build();
        } else {
            // maxStale is 60 * 60 * 24 * 28 = 2,419,200 seconds, that is 28 days.
            response = response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
        return response;
    };

    private final OkHttpClient client;

    public HttpClientProvider() {
        // 10 * 1024 * 1024 = 10,485,760 bytes, stored under the app cache dir in "response".
        int cacheSize = 10 * 1024 * 1024;
        File cacheDirectory = new File(BaseApp.getContext().getCacheDir(), "response");
        Cache cache = new Cache(cacheDirectory, cacheSize);
        // Cookies are held in a session cache and also written through a SharedPreferences
        // persistor.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SessionCookieCache(), new SharedPreferencesCookiePersistor(BaseApp.getContext()));


        //创建okHttp客户端
        client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(cacheInterceptor)
                .addInterceptor(new LoggingInterceptor())   //日志拦截器
                .cache(cache)
                .cookieJar(cookieJar)
                .build();
    }

    /**
     * Returns the same client on every call, so connections and the cache are shared.
     */
    public OkHttpClient getClient() {
        return client;
    }

    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            // Timing spans the rest of the chain up to the response headers, not the body read.
            long startNs = System.nanoTime();
            // chain.connection() is null for an application interceptor, so "null" is logged
            // there.
            LogUtils2.log(String.format("发送请求 %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            Response response = chain.proceed(request);
            long endNs = System.nanoTime();
            // 只读取响应体的前 1MB 用于日志，不影响后续读取
            final int MAX_PEEK_SIZE = 1 * 1024 * 1024;
            // peekBody copies at most 1 MB and leaves the real body unread for the caller; longer
            // bodies are cut in the log.
            ResponseBody body = response.peekBody(MAX_PEEK_SIZE);

            // Dividing by 1e6 gives milliseconds, e.g. 2,500,000 ns logs as 2.5ms.
            LogUtils2.log(String.format(
                    "接收响应: [%s] %n返回json:【%s】 %.1fms%n%s",
                    response.request().url(), body.string(), (endNs - startNs) / 1e6d, response.headers()));

            return response;
        }
    }


}
