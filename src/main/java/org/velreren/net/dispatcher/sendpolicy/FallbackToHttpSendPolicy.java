/*
 * Retries an HTTPS request over plain HTTP when the failure cause is an I/O exception, changing
 * only the URL scheme and recording fallback code 2.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * For https requests, if fail by IOException, retry with HTTP.
 *
 */
public class FallbackToHttpSendPolicy extends BaseSendPolicy
{
    public FallbackToHttpSendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        super(policy, retryTimes);
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        return request.isHttps() && NetworkUtils.isIoException(exception.getCause());
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
        request.addMarker("fallback to http retry");
        String httpUrl = "http" + request.getUrl().substring(5);
        requestBuilder.url(httpUrl);
        request.getPerformanceRecord().setFallback(2);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {

    }

    @Override
    public boolean isClientDefault(Request request)
    {
        return isNormal() && isTimeoutDefault();
    }
}
