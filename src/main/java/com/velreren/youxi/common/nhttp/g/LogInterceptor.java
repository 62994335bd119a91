package com.velreren.youxi.common.nhttp.g;

import com.velreren.youxi.common.utils.LogUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request with its headers, and each response with its body and timing.
 */
public class LogInterceptor implements Interceptor {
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
