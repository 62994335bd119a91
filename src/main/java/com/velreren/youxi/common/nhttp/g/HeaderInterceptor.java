/*
 * An OkHttp interceptor that copies each request, drops the X-Forwarded-For and X-Real-IP headers,
 * and sends the copy on. Before sending, it adds a fixed set of client headers taken from app
 * config, the device store and the OS version. addCommonHeaders and addHeaderIfNotEmpty are public
 * static and work on any Request.Builder.
 */
package com.velreren.youxi.common.nhttp.g;

import android.os.Build;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.nhttp.placeholder.UserAgentHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DeviceStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置所有 header
 */
public class HeaderInterceptor implements Interceptor {

    public static void addCommonHeaders(Request.Builder builder) {
        // addHeader appends rather than replaces, so the existing User-Agent is cleared first to
        // leave a single value.
        builder.removeHeader("User-Agent");
        addHeaderIfNotEmpty(builder, "version", AppConfig.appVersion);
        addHeaderIfNotEmpty(builder, "uid", AppConfig.imei);
        addHeaderIfNotEmpty(builder, "qiyiId", DeviceStore.getInstance().getDeviceId());
        addHeaderIfNotEmpty(builder, "systemVersion", Build.VERSION.RELEASE);
        // Checked here because the "Bearer " prefix would make the value non-empty even when sign
        // is empty.
        if(!CommonUtils.isNullOrEmpty(AppConfig.sign)){
            addHeaderIfNotEmpty(builder, "Authorization", "Bearer " + AppConfig.sign);
        }
        addHeaderIfNotEmpty(builder, "projectId", AppConfig.userId);
        addHeaderIfNotEmpty(builder, "Accept", "application/json");
        addHeaderIfNotEmpty(builder, "platform", "gPhone");
        addHeaderIfNotEmpty(builder, "User-Agent", UserAgentHelper.getUserAgent());
        addHeaderIfNotEmpty(builder, "ua-open-prod", "YOUR_UA_OPEN_PROD_KEY");
    }

    /**
     * A null builder, or a null or empty value, adds nothing. A header of the same name already on
     * the builder is kept beside the new one.
     */
    public static void addHeaderIfNotEmpty(Request.Builder builder, final String key, final String value) {
        if (builder == null) {
            return;
        }

        if (CommonUtils.isNullOrEmpty(value)) {
            return;
        }

        builder.addHeader(key, value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 改造Request，增加各种header
        Request.Builder requestBuilder = request.newBuilder();

        // 需要把代理值删掉
        requestBuilder.removeHeader("X-Forwarded-For");
        requestBuilder.removeHeader("X-Real-IP");

        // 添加header
        addCommonHeaders(requestBuilder);

        // Keeps the original method and body on the copy.
        requestBuilder.method(request.method(), request.body());
        Response response = chain.proceed(requestBuilder.build());
        return response;
    }
}
