/*
 * Handles failures caused by an SSLException by installing the SSL socket factory and trust
 * manager held in OkHttpStack on the client, creating them on first use, and records fallback code
 * 1.
 */
package org.velreren.net.dispatcher.sendpolicy;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.okhttp.OkHttpStack;

/**
 * use local certification
 *
 */
public class LocalCertificateSendPolicy extends BaseSendPolicy
{
    public LocalCertificateSendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        super(policy, retryTimes);
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        // A null cause fails the instanceof test, so such failures do not match.
        return exception.getCause() instanceof SSLException;
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
        request.addMarker("local certificate send policy");
        request.getPerformanceRecord().setFallback(1);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {
        // initSslSocketFactory runs only while the factory is null, and if the factory is still
        // null afterwards the builder keeps its default SSL settings.
        if (OkHttpStack.sslSocketFactory == null) {
            OkHttpStack.initSslSocketFactory();
        }
        if (OkHttpStack.sslSocketFactory != null) {
            clientBuilder.sslSocketFactory(OkHttpStack.sslSocketFactory, OkHttpStack.trustManager);
        }
    }

    @Override
    public boolean isClientDefault(Request request)
    {
        return false;
    }
}
