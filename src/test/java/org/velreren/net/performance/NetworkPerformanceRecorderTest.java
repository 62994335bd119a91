package org.velreren.net.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.net.NetTestSupport;
import org.velreren.net.Request;

/**
 * The performance record of a request, with the timings the event listener statistics collected
 * for each attempt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkPerformanceRecorderTest {
    private NetTestSupport server;

    @Before
    public void setUp() throws Exception {
        server = new NetTestSupport(Collections.singletonMap("/ping", "pong"));
        NetTestSupport.initHttpManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestEndReportsEachAttemptWithItsConnectionFigures() {
        final List<HashMap<String, Object>> records = new ArrayList<>();
        new Request.Builder<String>()
                .url(server.url("/ping"))
                .performanceDataCallback(new IRequestPerformanceDataCallback() {
                    @Override
                    public void onRequestEnd(List<HashMap<String, Object>> attempts) {
                        records.addAll(attempts);
                    }
                })
                .build(String.class)
                .execute();
        assertEquals(1, records.size());
        HashMap<String, Object> attempt = records.get(0);
        assertEquals(true, attempt.get("success"));
        assertEquals(200, attempt.get("resp_code"));
        assertEquals("127.0.0.1", attempt.get("server_ip"));
        assertEquals("http/1.1", attempt.get("protocol"));
        assertTrue(((Long) attempt.get("call_duration")) >= 0);
        assertEquals(server.url("/ping"), attempt.get("url"));
    }
}
