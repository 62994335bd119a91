package org.velreren.android.network.share.ipv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.Ipv6Configuration;

/**
 * The IPv6 manager as OkHttp's resolver: configured hosts get their IPv6 address first while IPv6
 * connects to them keep working.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpIpv6ManagerTest {
    /** Saved configuration: IPv6 on for a.example, 30 % of failed connects tolerated. */
    private static final String CONFIG = "{\"content\":{\"ipv6\":{\"ipv6\":1,\"ipv6_conn_timeout\":300,"
            + "\"ipv6_fail_rate\":0.3,\"ipv6_domains\":[\"a.example\"],\"upstamp\":1}}}";

    private InetAddress v4;
    private InetAddress v6;
    private OkHttpIpv6Manager manager;
    /** Shared: the configuration is process-wide and keeps the storage it was first given. */
    private static final List<String> saved = new ArrayList<>();

    @Before
    public void setUp() throws UnknownHostException {
        v4 = InetAddress.getByAddress("a.example", new byte[]{10, 0, 0, 1});
        v6 = InetAddress.getByAddress("a.example", new byte[]{0x20, 0x01, 0x0d, (byte) 0xb8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});
        IStorage storage = new IStorage() {
            @Override
            public String read(String key) {
                return CONFIG;
            }

            @Override
            public void save(String key, String value) {
                saved.add(value);
            }
        };
        manager = new OkHttpIpv6Manager(RuntimeEnvironment.getApplication(), storage, null, null);
        manager.setDelegateDns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) {
                return new ArrayList<>(Arrays.asList(v4, v6));
            }
        });
    }

    @Test
    public void configuredHostResolvesToIpv6First() throws UnknownHostException {
        assertEquals(Arrays.asList(v6, v4), manager.lookup("a.example"));
        assertEquals(300, manager.getFailCount());
    }

    @Test
    public void onlyANewerServerConfigurationIsSaved() {
        saved.clear();
        Ipv6Configuration config = Ipv6Configuration.getInstance();
        config.onSuccess("{\"code\":0,\"content\":{\"ipv6\":{\"upstamp\":1}}}");
        config.onSuccess("{\"code\":1,\"content\":{\"ipv6\":{\"upstamp\":5}}}");
        assertEquals(0, saved.size());
        config.onSuccess("{\"code\":0,\"content\":{\"ipv6\":{\"upstamp\":2}}}");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).contains("\"upstamp\":2"));
    }

    @Test
    public void otherHostsKeepIpv4First() throws UnknownHostException {
        assertEquals(Arrays.asList(v4, v6), manager.lookup("b.example"));
    }

    @Test
    public void failingIpv6ConnectsPutIpv4FirstAgain() throws UnknownHostException {
        EventListener listener = manager.getEventListener();
        InetSocketAddress v6Socket = new InetSocketAddress(v6, 443);
        listener.connectEnd(null, v6Socket, Proxy.NO_PROXY, null);
        listener.connectFailed(null, v6Socket, Proxy.NO_PROXY, null, new IOException("refused"));
        // 1 failure in 2 connects: too few samples to judge yet.
        assertEquals(v6, manager.lookup("a.example").get(0));
        listener.connectFailed(null, v6Socket, Proxy.NO_PROXY, null, new IOException("refused"));
        // 2 of 3 failed, above the 30 % the configuration tolerates.
        assertEquals(Arrays.asList(v4, v6), manager.lookup("a.example"));
    }
}
