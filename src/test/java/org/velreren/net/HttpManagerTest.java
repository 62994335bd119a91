package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.dispatcher.RequestDispatcher;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.okhttp.OkHttpStack;

/**
 * Requests through HttpManager, OkHttpStack and the converters to a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {
    public static class User {
        String name;
        int age;
    }

    private NetTestSupport server;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/user", "{\"name\":\"Lin\",\"age\":31}");
        answers.put("/broken", "HTTP 500 {}");
        server = new NetTestSupport(answers);
        NetTestSupport.initHttpManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AtomicReference<User> sendForUser(Request.Builder<User> builder) {
        final AtomicReference<User> result = new AtomicReference<>();
        builder.build(User.class).sendRequest(new IHttpCallback<User>() {
            @Override
            public void onResponse(User response) {
                result.set(response);
            }

            @Override
            public void onErrorResponse(HttpException e) {
            }
        });
        return result;
    }

    @Test
    public void sentRequestIsConvertedByGson() throws Exception {
        final AtomicReference<User> result = sendForUser(new Request.Builder<User>()
                .url(server.url("/user"))
                .addParam("id", "7"));
        NetTestSupport.awaitMain(() -> result.get() != null);
        assertEquals("Lin", result.get().name);
        assertEquals(31, result.get().age);
        assertEquals("GET /user?id=7 ", server.requests.get(0));
    }

    @Test
    public void requestParkedWhileForbiddenIsSentWhenSendingIsAllowedAgain() throws Exception {
        final AtomicReference<User> result;
        HttpManager.configureQueue(true, 0);
        try {
            result = sendForUser(new Request.Builder<User>().url(server.url("/user")));
            assertTrue(server.requests.isEmpty());
        } finally {
            HttpManager.configureQueue(false, 0);
        }
        NetTestSupport.awaitMain(() -> result.get() != null);
        assertEquals("Lin", result.get().name);
    }

    @Test
    public void postParamsGoInTheFormBodyAndTextIsDeliveredAsIs() {
        Response2<String> response = new Request.Builder<String>()
                .url(server.url("/user"))
                .method(Request.Method.POST)
                .addParam("a", "1 2")
                .build(String.class)
                .execute();
        assertEquals("{\"name\":\"Lin\",\"age\":31}", response.result);
        assertEquals(200, response.code);
        assertEquals("POST /user a=1+2", server.requests.get(0));
    }

    @Test
    public void eachUrlInterceptorSeesTheUrlTheOneBeforeChose() throws Exception {
        RequestDispatcher dispatcher = new RequestDispatcher(
                new OkHttpStack(RuntimeEnvironment.getApplication(), new HttpManager.Builder()));
        dispatcher.addInterceptor(info -> info.getUrl() + "?a=1");
        dispatcher.addInterceptor(info -> info.getUrl() + (info.getQueryParams().isEmpty() ? "?" : "&") + "b=2");
        dispatcher.execute(new Request.Builder<String>().url(server.url("/user")).build(String.class));
        assertEquals("GET /user?a=1&b=2 ", server.requests.get(0));
    }

    @Test
    public void serverErrorIsDeliveredAsExceptionWithTheResponse() {
        Response2<String> response = new Request.Builder<String>()
                .url(server.url("/broken"))
                .retryOnFailure(false)
                .build(String.class)
                .execute();
        assertNull(response.result);
        assertEquals(500, response.exception.getNetworkResponse().statusCode);
        assertTrue(response.exception.getMessage().contains("500"));
    }
}
