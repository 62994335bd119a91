/*
 * Catch-all send policy that matches any failure and keeps the original timeouts, because it
 * passes zero retries to the base constructor and no growth is applied.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;

/**
 * Default send policy. No special behaviour.
 *
 */
public class DefaultSendPolicy extends BaseSendPolicy
{
    public DefaultSendPolicy(RetryPolicy2 policy)
    {
        super(policy, 0);
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        // Matches whatever the request or exception.
        return true;
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
        request.addMarker("default send policy, timeout = " + getConnectTimeout());
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {

    }

    @Override
    public boolean isClientDefault(Request request)
    {
        // True while state stays 0 and each timeout still equals its global value, or 10000 ms
        // when no global value is set.
        return isNormal() && isTimeoutDefault();
    }
}
