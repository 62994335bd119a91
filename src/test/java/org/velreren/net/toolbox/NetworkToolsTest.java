package org.velreren.net.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.net.Logger2;
import org.velreren.net.NetTestSupport;
import org.velreren.net.httpengine.logging.LoggingInterceptor;
import org.velreren.net.multilink.IMultiLinkTurbo;
import org.velreren.net.multilink.MultiLinkDns;
import org.velreren.net.multilink.MultiLinkNetwork;

/**
 * The network status the library works from, the multi-link resolver without an accelerated
 * network, and the request log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkToolsTest {
    private NetTestSupport server;

    @Before
    public void setUp() throws Exception {
        server = new NetTestSupport(Collections.singletonMap("/log", "ok"));
    }

    @After
    public void tearDown() {
        server.stop();
        Logger2.setDebug(false);
    }

    @Test
    public void networkStatusFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtils.NetworkStatus.WIFI, NetworkUtils.getNetworkStatus(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtils.NetworkStatus.OFF, NetworkUtils.getNetworkStatus(context));
        assertTrue(NetworkUtils.isIoException(new IOException()));
    }

    @Test
    public void multiLinkDnsUsesTheSystemWithoutAcceleratedNetwork() throws Exception {
        MultiLinkDns dns = new MultiLinkDns(new IMultiLinkTurbo() {
            @Override
            public void init() {
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public MultiLinkNetwork getAccelerateNetwork() {
                return null;
            }

            @Override
            public boolean bindSocket(int netType, Socket socket) {
                return false;
            }

            @Override
            public void bindToNetwork(int netType) {
            }

            @Override
            public void raisePriority(int level) {
            }
        });
        assertEquals(InetAddress.getByName("localhost"), dns.lookup("localhost").get(0));
    }

    @Test
    public void loggingInterceptorLogsRequestAndResponse() throws Exception {
        Logger2.setDebug(true);
        ShadowLog.setLoggable(Logger2.TAG, Log.VERBOSE);
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new LoggingInterceptor()).build();
        client.newCall(new okhttp3.Request.Builder().url(server.url("/log")).build()).execute().close();
        String log = ShadowLog.getLogsForTag(Logger2.TAG).get(0).msg;
        assertTrue(log, log.contains("---> GET " + server.url("/log")));
        assertTrue(log, log.contains("<--- 200"));
    }
}
