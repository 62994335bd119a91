package com.iqiyi.webview.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import com.velreren.switcher.SwitchCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.net.NetTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

/**
 * The page cache as a web page meets it: a page fetched ahead from the server is served to the web
 * view from memory while the cloud switch turns the cache on, and a page never fetched goes to
 * the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemoryPreCacheInterceptorTest {

    private NetTestSupport server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void prefetchedPageIsServedFromMemoryWhileTheSwitchIsOn() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SwitchCenter.updateFromJson("{\"code\":0,\"content\":{\"switchs\":{\"m_qiyi_webview\":{\"web_memory_pre_cache\":\"1\"}}}}");
        server = new NetTestSupport(Collections.singletonMap("/plan.html", "<html>plan</html>"));
        NetTestSupport.initHttpManager();
        String url = server.url("/plan.html");

        WebCacheManager.getInstance().memoryCacheHtml(url);
        NetTestSupport.awaitMain(() -> WebCacheManager.getInstance().isHitCache(url));

        WebResourceResponse served = new MemoryPreCacheInterceptor().shouldInterceptRequest(null, new RequestInfo(url));
        assertEquals("text/html", served.getMimeType());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = served.getData()) {
            in.transferTo(body);
        }
        assertEquals("<html>plan</html>", body.toString("UTF-8"));
        assertNull(new MemoryPreCacheInterceptor().shouldInterceptRequest(null, new RequestInfo(server.url("/other.html"))));
    }
}
