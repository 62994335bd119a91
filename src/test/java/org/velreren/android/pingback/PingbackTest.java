package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qualafen.crashreporter.TestServer;
import com.velreren.net.adapter.NetworkManager;

import app.net.impl.QiyiNetworkInitiator;
import app.net.impl.QiyiNetworkOperator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.context.AbstractParameterDelegate;
import org.velreren.android.pingback.contract.ActContract2;
import org.velreren.android.pingback.deviceinfo.QueryParser;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.SharedQosDataSource;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.net.NetTestSupport;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingbackTest {

    static class Delegate extends AbstractParameterDelegate {
        @Override
        public String p1() {
            return "2_22_389";
        }

        @Override
        public String u() {
            return "device-1";
        }
    }

    private static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Map<String, String> params(TestServer.Request request) {
        return QueryParser.parse(request.body);
    }

    /**
     * Sent online; kept in the database while offline and sent when the network returns; the QoS
     * counts of these sends are stored and then reported as a pingback of their own.
     */
    @Test
    public void pingbacksAreSentStoredOfflineAndResentWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (TestServer server = new TestServer()) {
            // Sent through the app's own network adapter, as the app joins it.
            NetTestSupport.initHttpManager();
            NetworkManager.getInstance().setInitiator(new QiyiNetworkInitiator.ConfigBuilder().build())
                    .setOperator(new QiyiNetworkOperator()).init(app);
            PingbackManager2.setHost(server.url(""));
            IPingbackManager manager = new PingbackInitializer(app, "base", new Delegate()).initAndGet();
            PingbackManager2.setBizKey("base");

            // Kept in the database while offline, sent when the network returns.
            setOnline(app, false);
            ActContract2.obtain().setType("21").setRpage("share").send();
            PingbackDataSource store = manager.getPingbackDataSource();
            for (int i = 0; i < 50 && store.getPingbackCount() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, store.getPingbackCount());
            setOnline(app, true);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
            TestServer.Request resent = server.take();
            assertNotNull(resent);
            assertEquals("21", params(resent).get("t"));
            assertEquals(0, store.getPingbackCount());

            // Sent online; the server fails once and the pingback is sent again after the retry delay.
            server.failures = 1;
            ActContract2.obtain().setType("20").setRpage("share").setBlock("wechat").setRseat("click")
                    .setRetry(2).send();
            TestServer.Request failed = server.take();
            assertEquals("/v5/alt/act", failed.uri);
            for (int i = 0; i < 50 && store.getPingbackCount() == 0; i++) {
                Thread.sleep(100);
            }
            ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
            TestServer.Request retried = server.take();
            assertEquals(failed.body, retried.body);
            Map<String, String> sent = params(retried);
            assertEquals("20", sent.get("t"));
            assertEquals("share", sent.get("rpage"));
            assertEquals("2_22_389", sent.get("p1"));
            assertEquals("device-1", sent.get("u"));
            assertEquals("android", sent.get("os"));

            // The QoS counts are stored when the manager resets, and sent later as a delayed pingback.
            QosMonitor.getInstance().reset();
            for (int i = 0; i < 50 && SharedQosDataSource.getInstance().load().isEmpty(); i++) {
                Thread.sleep(100);
            }
            QosMonitor.getInstance().reportStoredQos();
            for (int i = 0; i < 50 && store.getPingbackCount(0) == 0; i++) {
                Thread.sleep(100);
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            TestServer.Request qos = server.take();
            assertEquals("/qos", qos.uri);
            JSONArray batch = new JSONArray(params(qos).get("msg"));
            JSONObject all = null;
            for (int i = 0; i < batch.length(); i++) {
                if ("all".equals(batch.getJSONObject(i).getString("category"))) {
                    all = batch.getJSONObject(i);
                }
            }
            assertEquals("pbsdkmtris", all.getString("ct"));
            assertEquals("2", all.getString("total"));
        }
    }
}
