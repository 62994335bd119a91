package com.velreren.xlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.qualafen.crashreporter.TestServer;
import com.velreren.xlog.upload.QYXLogUploader;
import com.velreren.xlog.upload.UploadConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QyXlogTest {

    @After
    public void tearDown() {
        QyXlog.deinit();
    }

    @Test
    public void logIsWrittenPerModuleAndUploaded() throws Exception {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        String logDir = new File(root, "xlog").getPath();
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        assertEquals(QyXlogManager.ERROR_CODE_SUCCESS,
                QyXlog.init(new QyXlogParameters(logDir, new File(root, "xlog-cache").getPath(), "yx")));
        QyXlog.e("tag", "WEBVIEW", "page failed");
        // Below the default level (error): not written.
        QyXlog.d("tag", "WEBVIEW", "debug detail");
        QyXlog.flush();

        File[] files = new File(logDir, "WEBVIEW").listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("E/tag page failed"));
        assertFalse(text.contains("debug detail"));

        try (TestServer server = new TestServer()) {
            System.setProperty("xlog.upload.url", server.url("/xlog"));
            QYXLogUploader.getInstance().setConfig(UploadConfig.UploadConfigBuilder.create()
                    .setEnabled(true).setLogPrefix("yx").setUid("42").build());
            final CountDownLatch done = new CountDownLatch(1);
            final AtomicBoolean ok = new AtomicBoolean();
            QYXLogUploader.getInstance().uploadDirectory("WEBVIEW", 1, 10, (module, success) -> {
                ok.set(success);
                done.countDown();
            });
            TestServer.Request request = server.take();
            assertNotNull(request);
            JSONObject body = new JSONObject(request.body);
            assertEquals("WEBVIEW", body.getString("mname"));
            assertEquals("42", body.getString("uid"));
            assertEquals(text, new String(Base64.decode(body.getString("content"), Base64.DEFAULT), StandardCharsets.UTF_8));
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(ok.get());
        } finally {
            System.clearProperty("xlog.upload.url");
        }
    }

    @Test
    public void initRejectsMissingPaths() {
        assertEquals(QyXlogManager.ERROR_CODE_LOG_PATH, QyXlog.init(new QyXlogParameters("", "c", "p")));
        assertEquals(QyXlogManager.ERROR_CODE_CACHE_PATH, QyXlog.init(new QyXlogParameters("l", null, "p")));
        assertEquals(QyXlogManager.ERROR_CODE_PREFIX, QyXlog.init(new QyXlogParameters("l", "c", "")));
        assertFalse(QyXlogManager.isReady());
    }
}
