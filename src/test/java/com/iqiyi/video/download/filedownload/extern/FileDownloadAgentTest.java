package com.iqiyi.video.download.filedownload.extern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.SlowFileServer;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.webcontainer.webview.WebviewCoreCallback;
import com.iqiyi.webview.jsbridge.DownloadVideoBridgeHandler;
import com.sun.net.httpserver.HttpServer;
import com.velreren.baselib.privacy.permission.PrivacyScreensTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A file download as a page or a bundle asks for one: the task is fetched from a server on
 * 127.0.0.1 into its file, a stop aborts it and a resume finishes it from where it stopped, and a
 * missing file ends in an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloadAgentTest {

    private static final byte[] DATA = new byte[256 * 1024];
    private HttpServer server;
    private String base;
    private final StringBuilder events = new StringBuilder();
    private boolean stopOnFirstProgress;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i * 31);
        }
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = SlowFileServer.start("/file.bin", DATA);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private final FileDownloadCallback callback = new FileDownloadCallback() {
        @Override
        public void onStart(FileDownloadObject task) {
            events.append("start ");
        }

        @Override
        public void onDownloading(FileDownloadObject task) {
            if (stopOnFirstProgress) {
                stopOnFirstProgress = false;
                FileDownloadAgent.stopDownload();
            }
        }

        @Override
        public void onComplete(FileDownloadObject task) {
            events.append("complete ");
        }

        @Override
        public void onError(FileDownloadObject task) {
            events.append("error ").append(task.getErrorCode()).append(' ');
        }

        @Override
        public void onAbort(FileDownloadObject task) {
            events.append("abort ");
        }
    };

    private void waitFor(String ending) throws Exception {
        for (int i = 0; i < 1000 && !events.toString().endsWith(ending); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private FileDownloadObject task(String name) {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        return new FileDownloadObject.Builder().url(base + "/" + name)
                .filePath(new File(dir, name).getPath()).supportBreakpoint(true).allowMobileNetwork(true).build();
    }

    @Test
    public void taskIsDownloadedStoppedResumedAndFinishedIntoItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileDownloadObject task = task("file.bin");
        stopOnFirstProgress = true;

        FileDownloadAgent.addDownloadTask(context, task, callback);
        waitFor("abort ");
        assertEquals("start abort ", events.toString());
        assertFalse(new File(task.getDownloadPath()).exists());

        FileDownloadAgent.resumeDownload();
        waitFor("complete ");
        assertEquals("start abort start complete ", events.toString());
        assertArrayEquals(DATA, Files.readAllBytes(new File(task.getDownloadPath()).toPath()));
    }

    @Test
    public void resumeFromAServerThatIgnoresRangeStillGivesTheWholeFile() throws Exception {
        server.stop(0);
        server = SlowFileServer.start("/whole.bin", DATA, false);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        FileDownloadObject task = task("whole.bin");
        stopOnFirstProgress = true;

        FileDownloadAgent.addDownloadTask(RuntimeEnvironment.getApplication(), task, callback);
        waitFor("abort ");
        FileDownloadAgent.resumeDownload();
        waitFor("complete ");
        assertEquals("start abort start complete ", events.toString());
        assertArrayEquals(DATA, Files.readAllBytes(new File(task.getDownloadPath()).toPath()));
    }

    @Test
    public void missingFileEndsInAnErrorAndAnUnregisteredCallbackHearsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileDownloadAgent.addFileDownloadTask(context, task("missing.bin"), callback);
        waitFor("404 ");
        assertTrue(events.toString(), events.toString().endsWith("error 10016-404 "));

        FileDownloadObject again = task("missing.bin");
        // The core drops a failed task just after reporting it; the same id goes in again once
        // it is gone.
        FileDownloadExBean query = new FileDownloadExBean(FileDownloadManager.MSG_QUERY);
        query.setDownloadObject(again);
        for (int i = 0; i < 500 && FileDownloadManager.getInstance(context).getMessage(query).getPriority() != -999; i++) {
            Thread.sleep(10);
        }
        FileDownloadAgent.unregisterFileDownloadCallback(again.getId(), callback);
        events.setLength(0);
        FileDownloadAgent.startDownloadTask(context, again, new FileDownloadCallback() {
            @Override public void onStart(FileDownloadObject t) { }
            @Override public void onDownloading(FileDownloadObject t) { }
            @Override public void onComplete(FileDownloadObject t) { }
            @Override public void onAbort(FileDownloadObject t) { }
            @Override
            public void onError(FileDownloadObject t) {
                events.append("other ");
            }
        });
        waitFor("other ");
        assertEquals("other ", events.toString());
    }

    /** Serves name/list.m3u8 with the given lines and name/a.ts, b.ts, ... from segments; an empty one answers 404. */
    private FileDownloadObject playlist(String name, String lines, byte[]... segments) {
        server.createContext("/" + name, exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".m3u8") ? lines.getBytes() : segments[path.charAt(path.length() - 4) - 'a'];
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        return new FileDownloadObject.Builder().url(base + "/" + name + "/list.m3u8")
                .filePath(new File(dir, name + ".m3u8").getPath()).allowMobileNetwork(true).build();
    }

    @Test
    public void playlistWithAMissingSegmentEndsInAnError() throws Exception {
        // a.ts and c.ts together pass the estimate (3 x a.ts); b.ts answers 404
        FileDownloadAgent.addDownloadTask(RuntimeEnvironment.getApplication(),
                playlist("gap", "a.ts\nc.ts\nb.ts\n", new byte[10], new byte[0], new byte[100]), callback);
        waitFor("error  ");
        assertEquals("start error  ", events.toString());
    }

    @Test
    public void playlistWithAShorterLastSegmentCompletes() throws Exception {
        FileDownloadObject task = playlist("short", "a.ts\nb.ts\n", new byte[100], new byte[50]);
        FileDownloadAgent.addDownloadTask(RuntimeEnvironment.getApplication(), task, callback);
        waitFor("complete ");
        assertEquals("start complete ", events.toString());
        assertEquals(50, new File(task.getSaveDir(), "list/b.ts").length());
    }

    @Test
    public void hostThatReportsSufficientTrafficLetsATaskRunOnMobile() throws Exception {
        FileDownloadAgent.setFileDownloadInterceptor(new IFileDownloadInterceptor() {
            @Override public String getCommonSwitch(boolean isOnline, String key) { return ""; }
            @Override public boolean isTrafficSufficient() { return true; }
            @Override public String getTrafficParams() { return ""; }
        });
        FileDownloadObject task = task("file.bin");
        task.setAllowInMobile(false);
        try {
            FileDownloadAgent.addDownloadTask(RuntimeEnvironment.getApplication(), task, callback);
            waitFor("complete ");
        } finally {
            FileDownloadAgent.setFileDownloadInterceptor(null);
        }
        assertEquals("start complete ", events.toString());
        assertTrue(task.isAllowInMobile());
    }

    @Test
    public void pageVideoThatTheGalleryDoesNotTakeIsReportedAsAFailure() throws Exception {
        // a media store that takes no row: insert answers null
        Robolectric.setupContentProvider(PrivacyScreensTest.PickedProvider.class, MediaStore.AUTHORITY);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        new DownloadVideoBridgeHandler().invoke(page, null, new JSONObject().put("url", base + "/file.bin"),
                new WebviewCoreCallback(null, 0, "DOWNLOAD_VIDEO") {
                    @Override
                    public boolean invoke(JSONObject result, boolean status) {
                        events.append(result.optString("msg")).append(' ');
                        return true;
                    }
                });
        waitFor("保存到相册时失败 ");
        assertTrue(events.toString(), events.toString().endsWith("保存到相册时失败 "));
    }
}
