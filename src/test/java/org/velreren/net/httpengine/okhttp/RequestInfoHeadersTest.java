package org.velreren.net.httpengine.okhttp;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The request an interceptor reads before a request is rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestInfoHeadersTest {

    @Test
    public void aRequestWithoutHeadersReadsAsNoHeaders() {
        Request request = new Request.Builder().url("http://127.0.0.1/a").build();

        assertTrue(new RequestInfo(request, null).getHeaders().isEmpty());
    }
}
