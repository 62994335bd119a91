package com.velreren.youxi.common.nhttp.g;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.business.update.util.NetWorkStateUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Offline, serves cached responses; online, asks for fresh ones.
 */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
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
        if (!NetWorkStateUtil.isNetworkConnected(BaseApp.getContext())) {

            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        Response response = chain.proceed(request);
        // Connectivity is checked again after proceed, so it can differ from the check made for
        // the request.
        if (NetWorkStateUtil.isNetworkConnected(BaseApp.getContext())) {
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
    }
}
