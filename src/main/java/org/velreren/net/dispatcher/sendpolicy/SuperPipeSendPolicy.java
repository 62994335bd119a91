package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;

/**
 * Retry over the super pipe, a transport this build of the library does not have, so the policy
 * never matches; it keeps its place in the registry's priorities.
 */
public class SuperPipeSendPolicy extends BaseSendPolicy
{
    public SuperPipeSendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        super(policy, retryTimes);
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        return false;
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {
    }

    @Override
    public boolean isClientDefault(Request request)
    {
        return true;
    }
}
