/*
 * Decides when the gateway's fail rate can be cleared by probing the gateway with check requests.
 * check does nothing while the gateway rate is no worse than the gateway fallback rate, and
 * otherwise sends at most one probe per checkIntervalMs. After successThreshold consecutive
 * successes the gateway statistics are reset to zero. A shorter streak or a failure schedules
 * another check on the worker-thread handler.
 */
package org.velreren.net.dispatcher.sendpolicy;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.Logger2;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.okhttp.GatewayConfig;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * check gateway by sending a request
 *
 */
public class GatewayChecker
{
    /**
     * Number of consecutive successful probes needed before the gateway statistics are reset.
     */
    public static int successThreshold = 3;
    /**
     * Start another check after checkIntervalMs.
     */
    public static long checkIntervalMs = 1 * 60 * 1000L;

    private AtomicInteger successCount = new AtomicInteger(0);

    FailRateStatistics gatewayStatistics = null;
    FailRateStatistics fallbackStatistics = null;
    /**
     * Time of the last probe, in SystemClock.elapsedRealtime milliseconds.
     */
    private long lastCheckTime = 0;

    private static final int CHECK_SUCCESS_MSG = 1;

    /**
     * Scheduled checks run on the looper of the pool's work thread, not on the caller's thread.
     */
    private Handler handler = new Handler(ThreadPoolManager.getInstance().getWorkThread().getLooper())
    {
        @Override
        public void handleMessage(@NonNull final Message msg)
        {
            if (msg.what == CHECK_SUCCESS_MSG) {
                check();
            }
        }
    };

    public GatewayChecker()
    {
        gatewayStatistics = SendPolicyRegistry.getInstance().getStatistics(GatewaySendPolicy.class);
        fallbackStatistics = SendPolicyRegistry.getInstance().getStatistics(GatewayFallbackSendPolicy.class);
    }

    public void check()
    {
        // The gateway statistics are ThresholdStatistics, which report 0 below 0.3, so probing
        // starts only when the gateway rate is at least 0.3 and above the fallback rate; otherwise
        // any partial streak is discarded.
        if (gatewayStatistics.getFailRate() <= fallbackStatistics.getFailRate()) {
            if (successCount.get() != 0) {
                successCount.set(0);
            }
            return;
        }

        long now = SystemClock.elapsedRealtime();
        if (now - lastCheckTime <= checkIntervalMs) {
            return;
        }
        // The second test under the lock makes concurrent callers that both passed the first test
        // send only one probe per interval.
        synchronized (this) {
            if (now - lastCheckTime <= checkIntervalMs) {
                return;
            }
            lastCheckTime = now;
        }

        GatewayConfig.sendCheckRequest(new IHttpCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                successCount.incrementAndGet();
                if (successCount.get() >= successThreshold) {
                    Logger2.info("Gateway Check, success %d times, reset fail rate.",
                              successCount.get());
                    // Reset fail rate to zero.
                    gatewayStatistics.reset(0.0f, (byte) 0, 2);
                    successCount.set(0);
                } else {
                    Logger2.info("Gateway Check,, success %d times, continue.",
                              successCount.get());
                    // Removing pending messages first keeps at most one check scheduled; the extra
                    // 100 ms lets the interval test in check pass.
                    handler.removeMessages(CHECK_SUCCESS_MSG);
                    handler.sendMessageDelayed(Message.obtain(handler, CHECK_SUCCESS_MSG),
                                               checkIntervalMs + 100);
                }
            }

            @Override
            public void onErrorResponse(HttpException error)
            {
                Logger2.info("Gateway Check fail, continue to check.");
                // Restart success count
                successCount.set(0);
                handler.removeMessages(CHECK_SUCCESS_MSG);
                handler.sendMessageDelayed(Message.obtain(handler, CHECK_SUCCESS_MSG),
                                           checkIntervalMs);
            }
        }, null);
    }
}
