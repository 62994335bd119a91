/*
 * Retries I/O failures over the network returned by getAccelerateNetwork when the multi-link
 * component is ready. match checks readiness and asks for that network. setupClientEnv then binds
 * the client's sockets to it and installs a DNS resolver shared by all instances, or leaves the
 * client as it is if no network is available. Fallback code 13 is recorded in both cases.
 */
package org.velreren.net.dispatcher.sendpolicy;

import android.os.Build;

import okhttp3.OkHttpClient;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.exception.HttpException;
import org.velreren.net.multilink.MultiLinkDns;
import org.velreren.net.multilink.MultiLinkNetwork;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Use multi-link
 *
 */
public class MultiLinkTurboSendPolicy extends BaseSendPolicy
{
    /**
     * Created once and reused across instances, guarded by the class lock in ensureDns.
     */
    private static MultiLinkDns multiLinkDns;

    public MultiLinkTurboSendPolicy(RetryPolicy2 policy, int retryTimes)
    {
        super(policy, retryTimes);
    }

    private void ensureDns()
    {
        synchronized (MultiLinkTurboSendPolicy.class) {
            if (multiLinkDns == null) {
                multiLinkDns = new MultiLinkDns(HttpManager.getMultiLinkTurbo());
            }
        }
    }

    private boolean isMultiLinkReady()
    {
        // Ready requires API level 21 or later, a turbo object that exists and is ready, and
        // multi-link enabled on the network monitor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && HttpManager.getMultiLinkTurbo() != null
                && HttpManager.getMultiLinkTurbo().isReady()) {
            HttpManager.getInstance();
            if (HttpManager.getNetworkMonitor().isMultiLinkEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean match(Request request, HttpException exception)
    {
        // On a match this also calls getAccelerateNetwork and discards the result.
        boolean needNewMultiLink = NetworkUtils.isIoException(exception.getCause()) && isMultiLinkReady();
        if (needNewMultiLink) {
            HttpManager.getMultiLinkTurbo().getAccelerateNetwork();
        }
        return needNewMultiLink;
    }

    @Override
    public void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder)
    {
        request.getPerformanceRecord().setFallback(13);

    }

    @Override
    public void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder)
    {
        // Below API 21 the client builder is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        MultiLinkNetwork multiLink = HttpManager.getMultiLinkTurbo().getAccelerateNetwork();

        if (multiLink != null && multiLink.getNetwork() != null) {
            // The unlocked null test skips the lock once the resolver exists; ensureDns tests
            // again under the lock so only one resolver is created.
            if (multiLinkDns == null) {
                ensureDns();
            }
            request.addMarker("MultiLinkTurbo send policy, compget = "
                      + request.isCompressGet());
            request.getPerformanceRecord().setFallback(13);
            clientBuilder.socketFactory(multiLink.getNetwork().getSocketFactory());
            clientBuilder.dns(multiLinkDns);
            request.setMultiLinkNetType(multiLink.getNetType());
        } else {
            request.addMarker("no multiLinkNetwork, retry with default.");
        }
    }

    @Override
    public boolean isClientDefault(Request request)
    {
        return false;
    }
}
