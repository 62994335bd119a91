package org.velreren.video.v2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.net.NetTestSupport;
import org.velreren.video.v2.net.fetcher.OkHttpFetcher;

import java.util.Collections;

import app.deviceid.DeviceConfig;
import app.deviceid.DeviceIdFacade;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdTest {

    /** The app's OkHttpFetcher, sent to the local server instead of the id service's host. */
    static class LocalFetcher extends OkHttpFetcher {
        final String base;

        LocalFetcher(String base) {
            this.base = base;
        }

        @Override
        public NetworkResponse<?> fetch(Request<?> request, Callback<?> callback) {
            String path = request.url.substring(request.url.indexOf("/iqid_service/"));
            return super.fetch(new Request.RequestBuilder2<>().setUrl(base + path).setMethod(request.method)
                    .setBody(request.contentType, request.charset, request.body).build(), callback);
        }
    }

    /** The last character of an id checks its md5 part: weights 2, 7, 1 in turn, 15 minus the sum mod 16. */
    private static char checksum(String md5) {
        int[] weights = {2, 7, 1};
        long sum = 0;
        for (int i = 0; i < md5.length(); i++) {
            sum += weights[i % 3] * md5.charAt(i);
        }
        return "0123456789abcdef".charAt((int) (15 - sum % 16));
    }

    @Test
    public void deviceIdIsMadeOnTheDeviceAndTheIdServiceGivesTheIqid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        NetTestSupport server = new NetTestSupport(Collections.singletonMap("/iqid_service/fetchIqid",
                "{\"code\":\"A00000\",\"data\":{\"iqid\":\"iq-77\",\"secInterval\":3600}}"));
        try {
            DeviceIdFacade.applyConfig(new DeviceConfig.Builder(app)
                    .setNetworkFetcher(new LocalFetcher(server.url(""))).build());

            String id = DeviceIdFacade.getDeviceId(app);
            assertTrue(id, id.toLowerCase().matches("[0-9a-f]{32}([0-9a-f]10|020)[0-9a-f]"));
            assertEquals(checksum(id.substring(0, 32).toLowerCase()), Character.toLowerCase(id.charAt(35)));
            assertEquals(id, DeviceIdFacade.getDeviceId(app));
            assertEquals(id, QyContext.getQiyiId(app));

            // Off the main thread the fetch runs on the caller's thread.
            Thread fetch = new Thread(() -> NetworkProcessor.getInstance().fetchIqid(app, true));
            fetch.start();
            fetch.join(20_000);
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /iqid_service/fetchIqid?"));
            assertEquals("iq-77", QyContext.getIQID(app));
        } finally {
            server.stop();
        }
    }
}
