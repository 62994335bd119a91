package org.velreren.video.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.net.NetTestSupport;
import org.velreren.video.v2.common.IqidStorage;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.NetworkResponse;
import org.velreren.video.v2.net.Parser;
import org.velreren.video.v2.net.Request;
import org.velreren.video.v2.net.fetcher.HttpUrlConnectionFetcher;
import org.velreren.video.v2.net.fetcher.OkHttpFetcher;
import org.velreren.video.v2.sp.PropertiesSharedPreference;
import org.velreren.video.v2.sp.SystemSharedPreference;

/**
 * The device-id library's network fetchers and its stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FetcherAndStorageTest {
    private NetTestSupport server;

    @Before
    public void setUp() throws Exception {
        server = new NetTestSupport(Collections.singletonMap("/iqid", "{\"code\":\"A00000\"}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bothFetchersPostTheBodyAndParseTheAnswer() {
        for (NetworkFetcher fetcher : Arrays.asList(new OkHttpFetcher(), new HttpUrlConnectionFetcher())) {
            server.requests.clear();
            Request<Boolean> request = new Request.RequestBuilder2<Boolean>()
                    .setUrl(server.url("/iqid?app_k=k"))
                    .setMethod(Request.METHOD.POST)
                    .setBody("application/json", "utf-8", "{\"qyid\":\"1\"}")
                    .setParser(new Parser<Boolean>() {
                        @Override
                        public Boolean parse(String body) {
                            return body.contains("A00000");
                        }
                    })
                    .build();
            NetworkResponse<?> response = fetcher instanceof OkHttpFetcher
                    ? ((OkHttpFetcher) fetcher).fetch(request, null)
                    : ((HttpUrlConnectionFetcher) fetcher).fetch(request, null);
            assertTrue(fetcher + ": " + response.error, response.isSuccess());
            assertEquals(true, response.result);
            assertEquals("POST /iqid?app_k=k {\"qyid\":\"1\"}", server.requests.get(0));
        }
        Request<Boolean> missing = new Request.RequestBuilder2<Boolean>().setUrl(server.url("/none")).build();
        assertTrue(new OkHttpFetcher().fetch(missing, null).error instanceof IOException);
    }

    @Test
    public void propertiesSurviveANewStoreInstance() {
        Context context = RuntimeEnvironment.getApplication();
        new PropertiesSharedPreference().putString(context, "iqid_v2", "cloud_iqid", "abc");
        new PropertiesSharedPreference().putBoolean(context, "iqid_v2", "flag", true);
        PropertiesSharedPreference fresh = new PropertiesSharedPreference();
        assertEquals("abc", fresh.getString(context, "iqid_v2", "cloud_iqid", ""));
        assertTrue(fresh.getBoolean(context, "iqid_v2", "flag", false));
        assertEquals(7, fresh.getInt(context, "iqid_v2", "cloud_iqid", 7));
    }

    @Test
    public void iqidStorageReadsTheFallbackWhenThePrimaryLacksTheValue() {
        Context context = RuntimeEnvironment.getApplication();
        IqidStorage.putCloudIqid(context, "iq-1");
        // A new, empty primary store: the value still comes from the properties fallback.
        IqidStorage.setPrimaryStore(new SystemSharedPreference() {
            @Override
            public String getString(Context c, String name, String key, String defaultValue) {
                return "";
            }
        });
        assertEquals("iq-1", IqidStorage.getCloudIqid(context));
        assertFalse(IqidStorage.isFetchNeedRefreshQyid(context));
        IqidStorage.setPrimaryStore(new SystemSharedPreference());
    }
}
