package com.velreren.net.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.net.impl.QiyiNetworkInitiator;
import app.net.impl.QiyiNetworkOperator;

import com.velreren.net.adapter.parser.BaseResultParser;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.net.NetTestSupport;

/**
 * The app-facing request adapter over the network library: a request sent through NetworkManager
 * and its parser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    private NetTestSupport server;

    /** Reads the "count" field; a response without it fails the request. */
    static class CountParser extends BaseResultParser<Integer> {
        @Override
        public Integer fetchData(String responseString, String charset) throws Exception {
            return new JSONObject(responseString).getInt("count");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new NetTestSupport(Collections.singletonMap("/count", "{\"count\":3}"));
        NetTestSupport.initHttpManager();
        NetworkManager.getInstance()
                .setInitiator(new QiyiNetworkInitiator.ConfigBuilder().build())
                .setOperator(new QiyiNetworkOperator())
                .init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> HttpRequest<T> request(String path, Class<T> type, IResponseParser<T> parser) {
        return new HttpRequest.Builder<T>().setUrl(server.url(path)).setGenericType(type)
                .setParser(parser).addFormParam("q", "x").build();
    }

    @Test
    public void sentRequestIsParsedAndCalledBack() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        request("/count", Integer.class, new CountParser()).send(new INetworkCallback<Integer>() {
            @Override
            public void onResponse(Integer response) {
                result.set(response);
            }

            @Override
            public void onErrorResponse(Exception e) {
                result.set(e);
            }
        });
        NetTestSupport.awaitMain(() -> result.get() != null);
        assertEquals(3, result.get());
        assertEquals("GET /count?q=x ", server.requests.get(0));
    }

    @Test
    public void failedRequestReportsTheServerResponse() throws Exception {
        final AtomicReference<Exception> error = new AtomicReference<>();
        request("/missing", Integer.class, new CountParser()).send(new INetworkCallback<Integer>() {
            @Override
            public void onResponse(Integer response) {
            }

            @Override
            public void onErrorResponse(Exception e) {
                error.set(e);
            }
        });
        NetTestSupport.awaitMain(() -> error.get() != null);
        assertEquals(404, ((HttpAdapterException) error.get()).statusCode);
    }

    @Test
    public void executeWithoutParserConvertsByTheResultType() {
        HttpResponse<String> text = request("/count", String.class, null).execute();
        assertTrue(text.isSuccessful());
        assertEquals("{\"count\":3}", text.getResult());
        assertEquals(200, text.getCode());
    }
}
