package com.iqiyi.video.download.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client bound to the download core: its task runs through the core's controller and the
 * universal downloader from a server on 127.0.0.1 into its file, is stopped and started again
 * from where it stopped, exclusive tasks run one at a time, and a missing file is reported as an
 * error; the client hears each step through its callback (105 added, 100 started, 101 downloading, 104 paused, 102 done, 103 error).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QiyiDownloadCoreServiceTest {

    private static final byte[] DATA = new byte[256 * 1024];
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ServiceController<QiyiDownloadCoreService> service;
    private IDownloadCoreAidl core;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i * 7);
        }
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = SlowFileServer.start("/core", DATA);
        service = Robolectric.buildService(QiyiDownloadCoreService.class).create();
        core = IDownloadCoreAidl.Stub.asInterface(service.get().onBind(new Intent()));
        core.registerCallback(new IDownloadCoreCallback.Stub() {
            @Override
            public void callback(FileDownloadExBean msg) {
                if (msg.getTaskType() == 2000) {
                    FileDownloadObject task = msg.getDownloadObject();
                    events.add(msg.getPriority() + " " + task.getFileName()
                            + (msg.getPriority() == 103 ? " " + task.getErrorCode() : ""));
                }
            }
        });
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop(0);
    }

    private FileDownloadObject task(String name) {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        FileDownloadObject task = new FileDownloadObject.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name)
                .filePath(new File(dir, name).getPath()).supportBreakpoint(true).build();
        task.setAllowInMobile(true);
        return task;
    }

    private FileDownloadExBean message(int type, FileDownloadObject task) {
        FileDownloadExBean msg = new FileDownloadExBean(type);
        msg.setDownloadObject(task);
        return msg;
    }

    private void waitFor(String prefix) throws Exception {
        for (int i = 0; i < 1000; i++) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void taskIsDownloadedStoppedStartedAgainAndFinished() throws Exception {
        FileDownloadObject task = task("core.bin");
        core.sendMessage(message(FileDownloadManager.MSG_ADD, task));
        waitFor("101");
        core.sendMessage(message(FileDownloadManager.MSG_STOP, task));
        waitFor("104");
        assertEquals(-1, core.getMessage(message(FileDownloadManager.MSG_QUERY, task)).getPriority());

        core.sendMessage(message(FileDownloadManager.MSG_START, task));
        waitFor("102");
        assertEquals("105", events.get(0).substring(0, 3));
        assertEquals("100", events.get(1).substring(0, 3));
        assertTrue(events.toString(), events.indexOf("104 core.bin") < events.lastIndexOf("100 core.bin"));
        assertArrayEquals(DATA, Files.readAllBytes(new File(task.getDownloadPath()).toPath()));
    }

    @Test
    public void exclusiveTasksRunOneAtATime() throws Exception {
        FileDownloadObject first = task("core-a.bin");
        FileDownloadObject second = task("core-b.bin");
        first.getDownloadConfig().exclusive = true;
        second.getDownloadConfig().exclusive = true;
        FileDownloadExBean both = new FileDownloadExBean(FileDownloadManager.MSG_ADD);
        both.setDownloadObjects(Arrays.asList(first, second));
        core.sendMessage(both);
        waitFor("102 core-b.bin");
        assertTrue(events.toString(), events.indexOf("102 core-a.bin") < events.indexOf("100 core-b.bin"));
    }

    @Test
    public void missingFileIsReportedAsAnError() throws Exception {
        core.sendMessage(message(FileDownloadManager.MSG_ADD, task("missing.bin")));
        waitFor("103");
        assertTrue(events.toString(), events.contains("103 missing.bin 10016-404"));
    }
}
