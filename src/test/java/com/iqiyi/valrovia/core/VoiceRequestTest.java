package com.iqiyi.valrovia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.valrovia.core.player.IScreen;
import com.iqiyi.valrovia.core.player.PersonInfo;
import com.iqiyi.valrovia.core.player.PlayerResult;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A request goes from the SDK through its message handler to the voice server on 127.0.0.1, and
 * the command that comes back drives the player on the host's screen or reaches the client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRequestTest {
    private HttpServer server;
    private ValroViaSdk sdk;
    private final BlockingQueue<JSONObject> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/public/gateway/dueros/v2full", exchange -> {
            try {
                requests.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            String text = answers.remove();
            byte[] answer = text.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(text.equals("busy") ? 503 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        sdk = ValroViaSdk.create(RuntimeEnvironment.getApplication(), "app");
        sdk.getConfig().setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        sdk.getConfig().setAsrEnabled(true);
        sdk.setScreen(recorder(IScreen.class));
        sdk.setSdkClient(recorder(ValroViaSdkClient.class));
    }

    @After
    public void tearDown() {
        sdk.release();
        server.stop(0);
    }

    /** Records each call by name and arguments; the screen is on. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            synchronized (calls) {
                List<Object> call = new ArrayList<>();
                call.add(method.getName());
                if (args != null) {
                    call.addAll(Arrays.asList(args));
                }
                calls.add(call.toArray());
            }
            return method.getReturnType() == boolean.class ? method.getName().equals("isOn") : null;
        });
    }

    private Object[] waitFor(String name) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (calls) {
                for (Object[] call : calls) {
                    if (call[0].equals(name)) {
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(name + " never called: " + calls.size() + " calls");
    }

    private static String detail(int type, JSONObject detail) throws Exception {
        return new JSONObject().put("type", type).put("detail", detail.toString()).toString();
    }

    private void answer(String session, String command) throws Exception {
        answers.add(new JSONObject().put("code", "A00000")
                .put("data", new JSONObject().put("sessionid", session).put("command", command)).toString());
    }

    @Test
    public void spokenNextGoesToTheServerAndItsCommandMovesTheScreenOn() throws Exception {
        String position = new JSONObject().put("primaryValue", 4).put("secondaryValue", 0).toString();
        answer("s1", detail(1, new JSONObject().put("type", 1).put("detail", position)));
        answer("s2", detail(1, new JSONObject().put("type", 1).put("detail", position)));

        sdk.sendText("下一集");
        waitFor("next");
        JSONObject first = requests.remove();
        assertEquals("下一集", first.getString("raw"));
        assertTrue(first.toString(), !first.has("sessionid"));

        // The next request carries the session the server gave and the act of the last command.
        calls.clear();
        sdk.sendText("再下一集");
        waitFor("next");
        JSONObject second = requests.remove();
        assertEquals("s1", second.getString("sessionid"));
        assertEquals("_valrovia", second.getString("act"));
    }

    @Test
    public void searchResultSortsTheQueryWordsByTypeAndShowsTheBlockedItem() throws Exception {
        JSONObject search = new JSONObject()
                .put("title", "刘德华的电影")
                .put("queries", new JSONArray().put("刘德华"))
                .put("queryType", new JSONObject().put("刘德华", 4).put("电影", 6).put("高清", 1).put("警匪", 9).put("x", 7))
                .put("episodes", new JSONArray().put(new JSONObject().put("id", "e1").put("name", "无间道")))
                .put("page_num", 2).put("page_count", 5).put("hint", "找到了")
                .put("blockReason", 3)
                .put("itemDetailBlocked", new JSONObject().put("id", "b1").put("name", "被挡住的"));
        answer("s", detail(3, search));

        sdk.sendText("刘德华的电影");
        Object[] shown = waitFor("showSearchResult");

        PlayerResult result = (PlayerResult) shown[1];
        assertEquals(Arrays.asList("刘德华"), result.people);
        assertEquals(Arrays.asList("电影"), result.categories);
        assertEquals(Arrays.asList("高清"), result.labels);
        assertEquals(Arrays.asList("警匪"), result.tags);
        assertTrue(result.exactMatch);
        assertEquals("无间道", result.items.get(0).name);
        assertEquals(3, result.blockReason);
        assertEquals("b1", result.current.id);
        assertEquals(Arrays.asList(2, 5, "找到了"), Arrays.asList(shown[2], shown[3], shown[4]));
    }

    @Test
    public void searchWithoutBlockOrWordTypesLeavesTheirFieldsEmpty() throws Exception {
        answer("s", detail(3, new JSONObject().put("queries", new JSONArray().put("a").put("b"))
                .put("episodes", new JSONArray()).put("blockReason", 0)
                .put("itemDetailBlocked", new JSONObject().put("id", "b1"))));

        sdk.sendText("a b");
        PlayerResult result = (PlayerResult) waitFor("showSearchResult")[1];

        assertNull(result.labels);
        assertNull(result.people);
        assertNull(result.current);
        assertTrue(!result.exactMatch);
    }

    @Test
    public void albumResultWithAStarShowsThePersonWithTheAlbumEpisodes() throws Exception {
        JSONObject album = new JSONObject()
                .put("episodes", new JSONArray().put(new JSONObject().put("id", "a1").put("name", "第一集").put("epg", "e"))
                        .put(new JSONObject().put("id", "a2").put("name", "第二集")))
                .put("page_num", 1).put("page_count", 2)
                .put("starInfo", new JSONObject().put("starName", "周星驰").toString());
        answer("s", detail(16, album));

        sdk.sendText("周星驰");
        Object[] shown = waitFor("showPersonResult");

        assertEquals("周星驰", ((PersonInfo) shown[1]).avatar);
        PlayerResult result = (PlayerResult) shown[2];
        assertEquals("周星驰", result.title);
        assertEquals(Arrays.asList("周星驰"), result.queries);
        assertEquals(2, result.items.size());
        assertEquals("第二集", result.items.get(1).name);
        assertEquals("e", result.items.get(0).subtitle);
    }

    @Test
    public void serverAskingForInfoGetsOneResendAndASecondAskIsLeftUnhandled() throws Exception {
        String info = detail(11, new JSONObject().put("infos", new JSONArray().put(2)));
        answer("s1", info);
        answer("s2", info);

        sdk.sendText("这是什么");
        Object[] unhandled = waitFor("onMessageNotHandled");

        assertEquals(2, requests.size());
        assertEquals("这是什么", unhandled[1]);
        assertEquals(-4, unhandled[2]);
    }

    @Test
    public void aFailedRequestIsSentOnceMoreOnly() throws Exception {
        answers.add("busy");
        answers.add("busy");
        answers.add("busy");

        sdk.sendText("你好");
        for (int i = 0; i < 300 && answers.size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(2, requests.size());
        assertEquals(1, answers.size());
    }
}
