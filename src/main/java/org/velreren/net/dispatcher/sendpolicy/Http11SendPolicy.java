/*
 * Send policy for failures caused by an I/O exception; it puts itself in state 1, records fallback
 * code 17 and adds a marker, and leaves the client builder unchanged.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Use http1.1 link
 *
 */
public class Http11SendPolicy extends BaseSendPolicy
{
    public Http11SendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        super(policy, retryTimes);
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        // Same condition as ChangeTimeoutSendPolicy.match.
        return NetworkUtils.isIoException(exception.getCause());
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
        // State 1 makes isNormal false for this instance.
        setState(1);
        request.getPerformanceRecord().setFallback(17);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {
        request.addMarker("http1.1 send policy");
    }

    @Override
    public boolean isClientDefault(Request request)
    {
        // Always reports a non-default client.
        return false;
    }
}
