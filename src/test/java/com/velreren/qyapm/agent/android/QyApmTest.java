package com.velreren.qyapm.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qualafen.crashreporter.TestServer;
import com.velreren.qyapm.agent.android.eventlistener.TracingEventListenerFactory;
import com.velreren.qyapm.agent.android.flow.FlowTimer;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.network.HttpEventListener;
import com.velreren.qyapm.agent.android.monitor.FpsMonitor;
import com.velreren.qyapm.agent.android.monitor.PageLifecycleMonitor;
import com.velreren.qyapm.agent.android.trace.PerformanceSample;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QyApmTest {

    /** The first JSON record of a "msg=" form body. */
    private static JSONObject record(TestServer.Request request) throws Exception {
        return new JSONArray(URLDecoder.decode(request.body.substring("msg=".length()), "UTF-8")).getJSONObject(0);
    }

    @Test
    public void pageNetworkCallAndFramesAreRecordedAndDelivered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (TestServer server = new TestServer()) {
            String host = server.url("").substring("http://".length());
            for (String key : new String[]{QyApm.PAGE_START, QyApm.NET_FLOW, QyApm.FPS_TRACE}) {
                QyApm.putHost(key, host);
            }
            QyApm.init(app);
            QyApm.setAppId("youxi");
            QyApm.setUiTraceEnabled(true);
            QyApm.setUiSampleRate("1");
            QyApm.setLeakTraceEnabled(true);
            QyApm.setCrashEnabled(true);
            QyApm.setUrlPatterns(new ArrayList<>(Arrays.asList("/api/")));
            QyApm.setFsTraceEnabled(true);
            QyApm.setUserSampleRate("1");
            QyApm.setOomSampleRate("1");
            QyApm.start();
            FlowTimer.getInstance().setInterval(200);

            // A page start.
            TaskQueue.enqueue(new PerformanceSample("HomeActivity", 1000, 1350));
            // A network call through the agent's event listener.
            OkHttpClient client = new OkHttpClient.Builder()
                    .eventListenerFactory(new TracingEventListenerFactory(null)).build();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/api/list")).build()).execute()) {
                assertEquals(200, response.code());
            }
            // Frames drawn 20 ms apart while the page is tracked.
            FpsMonitor.beginTracking("HomeActivity", "scroll");
            FpsMonitor.getInstance().restartMeasuring();
            for (int i = 1; i <= 11; i++) {
                FpsMonitor.getInstance().doFrame(i * 20_000_000L);
            }
            FpsMonitor.endTracking("HomeActivity", "scroll");

            Map<String, TestServer.Request> reports = new HashMap<>();
            for (int i = 0; i < 4 && reports.size() < 3; i++) {
                TestServer.Request request = server.take();
                if (request != null && !request.uri.startsWith("/api/")) {
                    reports.put(request.uri.substring(0, request.uri.indexOf('?') < 0 ? request.uri.length() : request.uri.indexOf('?')), request);
                }
            }
            JSONObject page = record(reports.get("/v5/mbd/qos_pagestart"));
            assertEquals("HomeActivity", page.getString("pagename"));
            assertEquals(350, page.getLong("total_tm"));
            assertEquals("youxi", page.getString("appid"));

            TestServer.Request flow = reports.get("/v5/mbd/qos_flow");
            JSONObject flowEntry = new JSONArray(URLDecoder.decode(flow.body.substring("msg=".length()), "UTF-8")).getJSONObject(0);
            assertEquals("/api/", URLDecoder.decode(flowEntry.getString("urlre"), "UTF-8"));
            assertEquals(1, flowEntry.getInt("cnt"));
            assertTrue(flowEntry.getLong("sz") > 0);

            JSONObject fps = record(reports.get("/v5/mbd/viewfps"));
            assertEquals("HomeActivity", fps.getString("stype"));
            assertEquals("scroll", fps.getString("scene"));
            assertEquals(200, fps.getLong("ftime"));
            assertEquals(10, fps.getLong("fnum"));
            assertEquals(10, fps.getLong("skfnum"));
        }
    }

    @Test
    public void pooledGetCallTimingsAreDurations() throws Exception {
        QyApm.reset();
        QyApm.init(RuntimeEnvironment.getApplication());
        QyApm.setCrashEnabled(true);
        final HttpEventListener[] listener = new HttpEventListener[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .eventListenerFactory(call -> listener[0] = new HttpEventListener()).build();
        try (TestServer server = new TestServer()) {
            // The second call reuses the first one's pooled connection, so it makes no DNS lookup.
            for (int i = 0; i < 2; i++) {
                try (Response response = client.newCall(new Request.Builder().url(server.url("/api/list")).build()).execute()) {
                    response.body().string();
                }
            }
        }
        Field field = HttpEventListener.class.getDeclaredField("model");
        field.setAccessible(true);
        HttpModel model = (HttpModel) field.get(listener[0]);
        // The test clock stands still, so every duration is 0 while a start stamp would not be.
        assertEquals(0, model.getRequestTime());
        assertEquals(0, model.getFirstByteTime());
        assertEquals(0, model.getQueueTime());
    }

    static class PlanPage {
    }

    @Test
    public void framesArePerPageBetweenItsStartAndStop() throws Exception {
        try (TestServer server = new TestServer()) {
            QyApm.putHost(QyApm.FPS_TRACE, server.url("").substring("http://".length()));
            QyApm.reset();
            QyApm.init(RuntimeEnvironment.getApplication());
            QyApm.setFsTraceEnabled(true);
            QyApm.setUserSampleRate("1");
            QyApm.start();

            PlanPage page = new PlanPage();
            PageLifecycleMonitor.onPageStart(page);
            FpsMonitor.getInstance().restartMeasuring();
            for (int i = 1; i <= 11; i++) {
                FpsMonitor.getInstance().doFrame(i * 20_000_000L);
            }
            PageLifecycleMonitor.onPageStop(page);

            TestServer.Request request = server.take();
            while (request != null && !request.uri.startsWith("/v5/mbd/viewfps")) {
                request = server.take();
            }
            JSONObject fps = record(request);
            assertEquals("page", fps.getString("stype"));
            assertEquals(PlanPage.class.getName(), fps.getString("scene"));
            assertEquals(10, fps.getLong("fnum"));
        }
    }
}
