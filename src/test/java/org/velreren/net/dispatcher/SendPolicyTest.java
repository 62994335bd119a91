package org.velreren.net.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.net.NetTestSupport;
import org.velreren.net.Request;
import org.velreren.net.Response2;
import org.velreren.net.dispatcher.sendpolicy.FailRateStatistics;
import org.velreren.net.dispatcher.sendpolicy.ThresholdStatistics;
import org.velreren.net.httpengine.okhttp.GatewayConfig;

/**
 * How the attempts of a request are sent: the policy of each retry, the gateway, and the fail
 * rates that rank the policies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendPolicyTest {
    private NetTestSupport server;

    @Before
    public void setUp() throws Exception {
        server = new NetTestSupport(Collections.singletonMap("/a.example/user", "{\"ok\":1}"));
        NetTestSupport.initHttpManager();
    }

    @After
    public void tearDown() {
        GatewayConfig.enabled = false;
        server.stop();
    }

    @Test
    public void httpsFailingOnTlsFallsBackToHttp() {
        String url = server.url("/a.example/user").replace("http:", "https:");
        Request<String> request = new Request.Builder<String>().url(url).timeOut(2000, 2000, 2000).retryTime(3).build(String.class);
        Response2<String> response = request.execute();
        assertEquals("{\"ok\":1}", response.result);
        String log = request.getRequestInfo().toString();
        assertTrue(log, log.indexOf("local certificate send policy") < log.indexOf("fallback to http retry"));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void gatewayCarriesTheHostInItsPath() {
        GatewayConfig.enabled = true;
        GatewayConfig.scheme = "http";
        GatewayConfig.setGatewayHost("127.0.0.1:" + server.server.getAddress().getPort());
        Response2<String> response = new Request.Builder<String>()
                .url("http://a.example/user?x=1").retryOnFailure(false).build(String.class).execute();
        assertEquals("{\"ok\":1}", response.result);
        assertEquals("GET /a.example/user?x=1 ", server.requests.get(0));
    }

    @Test
    public void failRateRanksPoliciesOnceEnoughResultsArrive() {
        FailRateStatistics first = new FailRateStatistics(0, "first");
        FailRateStatistics second = new FailRateStatistics(1, "second");
        for (int i = 0; i < 3; i++) {
            first.addResult((byte) 1);
            second.addResult((byte) 0);
        }
        // Three results are too few: both keep the initial rate and the priority decides.
        assertTrue(first.compareTo(second) < 0);
        first.addResult((byte) 1);
        second.addResult((byte) 0);
        assertEquals(1.0f, first.getFailRate(), 0f);
        assertEquals(0.0f, second.getFailRate(), 0f);
        assertTrue(second.compareTo(first) < 0);

        ThresholdStatistics gateway = new ThresholdStatistics(1, "gateway");
        gateway.reset(0.25f, (byte) 0, 2);
        assertEquals(0.0f, gateway.getFailRate(), 0f);
    }
}
