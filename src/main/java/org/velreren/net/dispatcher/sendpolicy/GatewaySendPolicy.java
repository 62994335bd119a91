/*
 * Sends a gateway-enabled request to the gateway URL while the gateway is globally enabled,
 * optionally applying the gateway's request timeout and a compressed-GET header, and records
 * fallback code 15. Its statistics are ThresholdStatistics, so rates below 0.3 count as zero.
 */
package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Logger2;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.okhttp.GatewayConfig;

/**
 * Gateway send policy
 *
 */
public class GatewaySendPolicy extends BaseSendPolicy {
    public GatewaySendPolicy(RetryPolicy2 policy, int retryTimes) {
        super(policy, retryTimes);
    }

    @Override
    public boolean match(Request request, HttpException exception) {
        return GatewayConfig.enabled
                && (request.isGatewayEnabled());
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder) {
        requestBuilder.url(GatewayConfig.getGatewayUrl(request));
        // A non-positive requestTimeout keeps the request's existing timeout.
        if(GatewayConfig.requestTimeout > 0) {
            request.setTimeout(GatewayConfig.requestTimeout);
        }
        if (Logger2.DEBUG) {
            request.addMarker("Gateway send policy, compget = " + request.isCompressGet()
                    + ", timeout = " + getConnectTimeout());
        }
        if(request.getMethod().equals(Request.Method.GET) && request.isCompressGet()) {
            // Only GET requests get the compget header.
            requestBuilder.addHeader("comp_get", "1");
        }
        request.getPerformanceRecord().setFallback(15);
    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public boolean isClientDefault(Request request) {
        // True only with state 0 and default timeouts; with retryTimes above 0 and a positive
        // growth rate, the grown timeouts make it false.
        return isNormal() && isTimeoutDefault();
    }
}
