/*
 * Send policy for failures caused by an I/O exception; apart from a marker and fallback code 3, it
 * relies only on the timeouts that BaseSendPolicy grows from the retry count.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * When IOException occurred, change timeouts.
 *
 */
public class ChangeTimeoutSendPolicy extends BaseSendPolicy
{
    /**
     * Timeouts grow once per retry in the base constructor: with 10000 ms and growth rate 0.5,
     * retryTimes 2 gives 15000 ms and then 22500 ms.
     */
    public ChangeTimeoutSendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        super(policy, retryTimes);
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        return NetworkUtils.isIoException(exception.getCause());
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
        request.addMarker("change timeout send policy, timeout = " + getConnectTimeout());
        request.getPerformanceRecord().setFallback(3);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {
        
    }

    @Override
    public boolean isClientDefault(Request request)
    {
        // False once growth has moved any timeout off its default, or once state is nonzero.
        return isTimeoutDefault() && isNormal();
    }
}
