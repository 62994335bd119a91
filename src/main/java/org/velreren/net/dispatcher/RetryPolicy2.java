package org.velreren.net.dispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import org.velreren.net.Request;
import org.velreren.net.dispatcher.sendpolicy.BaseSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.ChangeTimeoutSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.DefaultSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.FallbackToHttpSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.GatewayFallbackSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.GatewaySendPolicy;
import org.velreren.net.dispatcher.sendpolicy.Http11SendPolicy;
import org.velreren.net.dispatcher.sendpolicy.LocalCertificateSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.MultiLinkTurboSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.SendPolicyRegistry;
import org.velreren.net.exception.HttpException;

/**
 * Timeouts and retries of one request, and the send policy of each attempt. The first attempt goes
 * the default way, or through the gateway when that is on and doing better. After a failure, the
 * policies not yet tried that match the error are ranked by their fail rate (then priority), and
 * the best one sends the retry. Every attempt's outcome feeds its policy's fail rate.
 */
public class RetryPolicy2 {
    /** Process-wide timeouts in ms set by HttpManager.setGlobalTimeouts; 0 means 10 s. */
    public static int globalConnectTimeout = 0;
    public static int globalReadTimeout = 0;
    public static int globalWriteTimeout = 0;
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final float TIMEOUT_GROWTH_RATE = 0.5f;

    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private final int maxRetries;
    private final boolean retryOnSslError;
    private int currentRetry = 0;
    private BaseSendPolicy sendPolicy;
    private final Set<Class<?>> tried = new HashSet<>();

    /** Timeouts of 0 or less take the global ones. */
    public RetryPolicy2(int connectTimeout, int readTimeout, int writeTimeout, int maxRetries, boolean retryOnSslError) {
        this.connectTimeout = orDefault(connectTimeout, globalConnectTimeout);
        this.readTimeout = orDefault(readTimeout, globalReadTimeout);
        this.writeTimeout = orDefault(writeTimeout, globalWriteTimeout);
        this.maxRetries = Math.max(0, maxRetries);
        this.retryOnSslError = retryOnSslError;
    }

    private static int orDefault(int timeout, int global) {
        if (timeout > 0) {
            return timeout;
        }
        return global > 0 ? global : DEFAULT_TIMEOUT_MS;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public float getTimeoutGrowthRate() {
        return TIMEOUT_GROWTH_RATE;
    }

    /** 0 while the timeouts and client are the normal ones. */
    public int getState() {
        return 0;
    }

    public int getCurrentRetry() {
        return currentRetry;
    }

    /** Sets all three timeouts, for the attempts that follow. */
    public void setTimeout(int timeoutMs) {
        connectTimeout = timeoutMs;
        readTimeout = timeoutMs;
        writeTimeout = timeoutMs;
        sendPolicy = null;
    }

    /** The policy of the current attempt. */
    public BaseSendPolicy getSendPolicy(Request request) {
        if (sendPolicy == null) {
            List<BaseSendPolicy> first = new ArrayList<>();
            first.add(new DefaultSendPolicy(this));
            first.add(new GatewaySendPolicy(this, 0));
            sendPolicy = best(request, first, null);
        }
        return sendPolicy;
    }

    /**
     * Records the failed attempt and picks the policy for the next one. False when no retry is
     * left, retries are off for the request, or no untried policy matches the error.
     */
    public boolean retry(Request request, HttpException exception) {
        recordResult(false);
        if (currentRetry >= maxRetries || request.isRetryDisabled()
                || (!retryOnSslError && exception.getCause() instanceof SSLException)) {
            return false;
        }
        int next = currentRetry + 1;
        List<BaseSendPolicy> candidates = new ArrayList<>();
        candidates.add(new GatewaySendPolicy(this, next));
        candidates.add(new MultiLinkTurboSendPolicy(this, next));
        candidates.add(new GatewayFallbackSendPolicy(this, next));
        candidates.add(new LocalCertificateSendPolicy(this, next));
        candidates.add(new FallbackToHttpSendPolicy(this, next));
        candidates.add(new Http11SendPolicy(this, next));
        candidates.add(new ChangeTimeoutSendPolicy(this, next));
        BaseSendPolicy policy = best(request, candidates, exception);
        if (policy == null) {
            return false;
        }
        currentRetry = next;
        sendPolicy = policy;
        return true;
    }

    /** Feeds the outcome of the current attempt into its policy's fail rate. */
    public void recordResult(boolean success) {
        if (sendPolicy != null) {
            SendPolicyRegistry.getInstance().recordResult(sendPolicy.getClass(), success ? (byte) 0 : (byte) 1);
        }
    }

    private BaseSendPolicy best(Request request, List<BaseSendPolicy> candidates, HttpException exception) {
        List<BaseSendPolicy> matching = new ArrayList<>();
        for (BaseSendPolicy policy : candidates) {
            if (!tried.contains(policy.getClass()) && policy.match(request, exception)) {
                matching.add(policy);
            }
        }
        if (matching.isEmpty()) {
            return null;
        }
        Collections.sort(matching);
        BaseSendPolicy chosen = matching.get(0);
        tried.add(chosen.getClass());
        return chosen;
    }
}
