package org.velreren.net.ratelimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.net.NetTestSupport;
import org.velreren.net.Request;
import org.velreren.net.Response2;

/**
 * Rate limit commands that a server sends in the rlmt header, parsed and applied to the requests
 * that follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateLimitTest {
    private NetTestSupport server;

    private static String command(String type, String grade, String extra) {
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"v\":\"3\",\"ul\":[{\"st\":\"" + (now - 10) + "\",\"et\":\"" + (now + 1800) + "\"" + extra
                + ",\"ul\":[{\"t\":\"" + type + "\",\"gd\":[\"" + grade + "\"]}]}]}";
        return Base64.encodeToString(("QYRLMT" + json).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/rules", "rlmt:QY" + command("2", "127.0.0.1/limited", "") + "\n{}");
        answers.put("/limited", "{\"n\":1}");
        server = new NetTestSupport(answers);
        NetTestSupport.initHttpManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commandFromResponseHoldsBackMatchingRequests() throws Exception {
        Request.Builder<String> limited = new Request.Builder<String>().url(server.url("/limited")).retryOnFailure(false);
        assertEquals("{\"n\":1}", limited.build(String.class).execute().result);
        new Request.Builder<String>().url(server.url("/rules")).build(String.class).execute();
        // The command is applied on the manager's own thread; once it is, the request no longer reaches the server.
        shadowOf(rateLimitLooper()).idle();
        Response2<String> blocked = limited.build(String.class).execute();
        assertNull(blocked.result);
        assertTrue(blocked.exception instanceof ForbiddenByRateLimitException);
        assertEquals(1, countServed("/limited"));
    }

    private static Looper rateLimitLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("RateLimit".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("no RateLimit thread");
    }

    private int countServed(String path) {
        int n = 0;
        for (String r : server.requests) {
            n += r.startsWith("GET " + path + " ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void parserKeepsOnlyValidCommandsMostSpecificFirst() {
        IDecryptModule base64 = NetTestSupport.BASE64_DECRYPT;
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"v\":\"4\",\"ul\":[{\"st\":\"" + (now - 10) + "\",\"et\":\"" + (now + 600) + "\",\"ul\":["
                + "{\"t\":\"1\",\"gd\":[\"h.example/api\",\"h.example/api/v1\"]},"
                // a send ban without a grade needs a cold time, so this one is dropped
                + "{\"t\":\"2\",\"gd\":[\"\"]}]}]}";
        List<RateLimitCommand> commands = RlmtParser.parseCommands(base64,
                Base64.encodeToString(("QYRLMT" + json).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        assertEquals(2, commands.size());
        assertTrue(commands.get(0).toString().contains(" grade: h.example/api/v1;"));
        assertTrue(commands.get(1).toString().contains(" grade: h.example/api;"));
        assertNull(RlmtParser.parseCommands(base64, Base64.encodeToString("not a command".getBytes(), Base64.NO_WRAP)));
    }

    @Test
    public void parserSkipsLimitWithoutGradeList() {
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"v\":\"3\",\"ul\":[{\"st\":\"" + (now - 10) + "\",\"et\":\"" + (now + 600) + "\",\"ul\":["
                + "{\"t\":\"1\"},{\"t\":\"1\",\"gd\":[\"h.example/api\"]}]}]}";
        List<RateLimitCommand> commands = RlmtParser.parseCommands(NetTestSupport.BASE64_DECRYPT,
                Base64.encodeToString(("QYRLMT" + json).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        assertEquals(1, commands.size());
        assertTrue(commands.get(0).toString().contains(" grade: h.example/api;"));
    }
}
