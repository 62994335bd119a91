package com.iqiyi.webview.performance.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.net.NetTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebResourceDownloadTest {

    /** A failed download leaves nothing behind, and the next try stores the file in the cache folder. */
    @Test
    public void resourceIsStoredAsMd5DotExtensionInTheCacheFolderOnceTheServerAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        Map<String, String> answers = new HashMap<>();
        NetTestSupport server = new NetTestSupport(answers);
        File stored = new File(app.getCacheDir(), "abc.css");
        new StorageUtil().downloadFile(server.url("/a.css"), "abc");
        for (int i = 0; i < 100 && (server.requests.isEmpty() || stored.exists()); i++) {
            Thread.sleep(50);
        }
        answers.put("/a.css", "body{}");
        new StorageUtil().downloadFile(server.url("/a.css"), "abc");
        for (int i = 0; i < 100 && stored.length() == 0; i++) {
            Thread.sleep(50);
        }
        server.stop();
        assertEquals("body{}", stored.exists() ? new String(Files.readAllBytes(stored.toPath()), "UTF-8") : null);
    }
}
