package org.velreren.net.dispatcher.sendpolicy;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.velreren.net.dispatcher.RetryPolicy2;

/**
 * Base class for send policies
 */
public abstract class BaseSendPolicy implements ISendPolicy, Comparable<BaseSendPolicy>
{
    private int connectTimeout; // in the unit of ms
    private int readTimeout; // in the unit of ms
    private int writeTimeout; // in the unit of ms
    private float growthRate; // timeout growth rate after retry
    private int state = 0;
    private FailRateStatistics statistics;

    public BaseSendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        connectTimeout = policy.getConnectTimeout();
        readTimeout = policy.getReadTimeout();
        writeTimeout = policy.getWriteTimeout();
        growthRate = policy.getTimeoutGrowthRate();
        state = policy.getState();
        statistics = SendPolicyRegistry.getInstance().getStatistics(getClass());

        applyGrowth(retryTimes);
    }

    @Override
    public int compareTo(BaseSendPolicy another)
    {
        return statistics.compareTo(another.statistics);
    }

    /**
     * get current connect timeout
     *
     * @return connect timeout
     */
    public int getConnectTimeout()
    {
        return connectTimeout;
    }

    /**
     * get current read timeout
     *
     * @return read timeout
     */
    public int getReadTimeout()
    {
        return readTimeout;
    }

    /**
     * get current write timeout
     *
     * @return write timeout
     */
    public int getWriteTimeout()
    {
        return writeTimeout;
    }

    /**
     * get current state
     *
     * @return state
     */
    public int getState() {
        return state;
    }

    /**
     * Apply growth to timeouts
     *
     * @param retryTimes time of retries, {@code 0} represent for the original, {@code 1}
     *                   represent for first retry
     */
    public void applyGrowth(int retryTimes)
    {
        for (int i = 1; i < retryTimes + 1; i++) {
            connectTimeout += connectTimeout * growthRate;
            readTimeout += readTimeout * growthRate;
            writeTimeout += writeTimeout * growthRate;
        }
    }

    /**
     * whether current policy is normal
     *
     * @return {@code true} if current policy is normal
     */
    public boolean isNormal()
    {
        return state == 0;
    }

    /**
     * whether current timeouts not changed
     *
     * @return {@code true} if current timeouts not changed
     */
    public boolean isTimeoutDefault() {
        return ((RetryPolicy2.globalConnectTimeout > 0 ? getConnectTimeout() == RetryPolicy2.globalConnectTimeout : getConnectTimeout() == 10000)
                && (RetryPolicy2.globalReadTimeout > 0 ? getReadTimeout() == RetryPolicy2.globalReadTimeout : getReadTimeout() == 10000)
                && (RetryPolicy2.globalWriteTimeout > 0 ? getWriteTimeout() == RetryPolicy2.globalWriteTimeout : getWriteTimeout() == 10000));

    }

    /**
     * Apply timeout values to client
     *
     * @param builder OkHttp client builder
     */
    public void applyTimeouts(OkHttpClient.Builder builder)
    {
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets connect timeout.
     *
     * @param connectTimeout connect timeout
     */
    public void setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Sets read timeout.
     *
     * @param readTimeout read timeout
     */
    public void setReadTimeout(int readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    /**
     * Sets write timeout.
     *
     * @param writeTimeout write timeout.
     */
    public void setWriteTimeout(int writeTimeout)
    {
        this.writeTimeout = writeTimeout;
    }

    /**
     * Sets state manually.
     *
     * @param state state
     */
    public void setState(int state)
    {
        this.state = state;
    }
}
