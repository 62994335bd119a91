package com.valrovia.addon.sdk.cloud.upload.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.valrovia.addon.sdk.cloud.upload.api.entity.UploadSimpleData;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObservable;
import com.valrovia.addon.sdk.cloud.upload.api.observer.UploadStateObserver;

import gateway.GatewayServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A large file goes up to the upload service (the gateway stand-in) in blocks, through the
 * service's task list, which it keeps for its user; a failed, paused or deleted task follows the
 * service's status rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LargeUploadServiceImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final AtomicInteger progress = new AtomicInteger();
    private final LargeUploadServiceImpl service = new LargeUploadServiceImpl();
    private byte[] content;
    private volatile boolean pauseOnProgress;

    @Before
    public void setUp() throws Exception {
        GatewayServer.start();
        service.initParams(context, "u1", "atoken", "auth", "dev", "client", "imei");
        content = new byte[2500];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
    }

    /** A task of a media file of 2,500 bytes, sent in blocks of 1,024, whose states are kept in events. */
    private UploadSimpleData task(final String key) throws Exception {
        File media = new File(context.getFilesDir(), key + ".mp4");
        Files.write(media.toPath(), content);
        final UploadSimpleData model = new UploadSimpleData();
        model.setObserverKey(key);
        model.setUploadMediaPath(media.getPath());
        model.setMaxBlockSize(1024);
        UploadStateObservable.getInstance().registerAllObserver((UploadStateObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{UploadStateObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (args == null || args[0] != model) {
                        return null;
                    }
                    String name = method.getName();
                    if (name.equals("onUploadingProgress") && progress.incrementAndGet() == 1 && pauseOnProgress) {
                        service.pauseTaskAsync(model, false);
                    } else if (name.equals("onFinishUpload") || name.equals("onDeleteUpload")) {
                        events.add(name);
                    } else if (name.equals("onErrorUpload")) {
                        events.add(name + " " + args[1]);
                    }
                    return null;
                }));
        return model;
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aLargeFileIsUploadedInBlocksAndKeptInTheUsersList() throws Exception {
        UploadSimpleData model = task("take1");

        service.addTaskAsync(model);

        assertEquals("onFinishUpload", events.poll(10, TimeUnit.SECONDS));
        assertEquals(5, model.getStatus());
        assertTrue(progress.get() >= 3);
        assertArrayEquals(content, read(model.getCloudFilePath()));
        LargeUploadServiceImpl reloaded = new LargeUploadServiceImpl();
        reloaded.initParams(context, "u1", "atoken", "auth", "dev", "client", "imei");
        assertEquals(model.getFileId(), reloaded.getUploadingList().get(0).getFileId());
        assertEquals(5, reloaded.getUploadingList().get(0).getStatus());
    }

    @Test
    public void anUnreachableServiceLeavesTheTaskResumableAndRestartingAllFinishesIt() throws Exception {
        UploadSimpleData model = task("take2");
        String url = System.getProperty("valrovia.upload.url");
        System.setProperty("valrovia.upload.url", "http://127.0.0.1:1/");
        try {
            service.addTaskAsync(model);
            assertEquals("onErrorUpload 102", events.poll(10, TimeUnit.SECONDS));
        } finally {
            System.setProperty("valrovia.upload.url", url);
        }
        assertEquals(4, model.getStatus());

        service.restartAllRemainTasks();

        assertEquals("onFinishUpload", events.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(content, read(model.getCloudFilePath()));
    }

    @Test
    public void aPausedTaskStopsWithoutAnErrorRestartsAndOnceDeletedLeavesTheList() throws Exception {
        UploadSimpleData model = task("take3");
        pauseOnProgress = true;
        File log = new File(context.getFilesDir(), "upload_diagnose_u1.log");

        service.addTaskAsync(model);

        for (long end = System.currentTimeMillis() + 10000; !log.exists(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        assertEquals(3, model.getStatus());
        assertNull(events.poll());
        pauseOnProgress = false;
        service.restartTaskAsync(model);
        assertEquals("onFinishUpload", events.poll(10, TimeUnit.SECONDS));
        service.deleteUploadingTaskAsync(model);
        assertEquals("onDeleteUpload", events.poll());
        assertNull(service.getUploadingList());
    }
}
