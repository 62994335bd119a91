/*
 * Send policy for gateway-enabled requests while the gateway is globally enabled; it turns off the
 * request's common-net flag, puts itself in state 1 and records fallback code 16.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Logger2;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.okhttp.GatewayConfig;

/**
 * Gateway fallback send policy.
 *
 */
public class GatewayFallbackSendPolicy extends BaseSendPolicy
{
    public GatewayFallbackSendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        super(policy, retryTimes);
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        // Same condition as GatewaySendPolicy.match, so both match the same requests and only
        // compareTo on their statistics tells them apart.
        return request.isGatewayEnabled()
                && GatewayConfig.enabled;
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
        // The marker is added only when Logger2.DEBUG is set.
        if (Logger2.DEBUG) {
            request.addMarker("Gateway fallback send policy. compget = " + request.isCompressGet()
                    + ", timeout = " + getConnectTimeout());
        }
        request.getPerformanceRecord().setFallback(16);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {
        request.setCommonNetEnabled(false);
        // State 1 makes isNormal false.
        setState(1);
    }

    @Override
    public boolean isClientDefault(Request request)
    {
        // Always non-default, whatever the timeouts or state.
        return false;
    }
}
