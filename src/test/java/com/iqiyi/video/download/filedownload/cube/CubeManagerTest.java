package com.iqiyi.video.download.filedownload.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.extern.IFileDownloadInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.concurrent.CountDownLatch;

/**
 * The cube engine as the download core starts it: off unless the host's switch turns cube
 * download on, and then, with no engine library on this host, the bundled load fails (status -1),
 * no creator reaches the file download manager and cupid stays down, so file downloads keep to
 * the HTTP path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeManagerTest {

    @Test
    public void cubeStartsOnlyWhenSwitchedOnAndFailsWithoutItsLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        FileDownloadManager manager = FileDownloadManager.getInstance(app);
        manager.destroy();
        manager.init();
        runCubeTasks();
        manager.destroy();
        assertFalse(CubeModel.isCubeDownload());
        assertEquals(0, CubeModel.getCubeLoadStatus());

        FileDownloadAgent.setFileDownloadInterceptor(new IFileDownloadInterceptor() {
            @Override
            public String getCommonSwitch(boolean isOnline, String key) {
                return CubeModel.CUBE_DOWNLOAD_SWITCH_KEY.equals(key) ? "all" : "";
            }

            @Override
            public boolean isTrafficSufficient() {
                return true;
            }

            @Override
            public String getTrafficParams() {
                return "";
            }
        });
        try {
            manager.init();
            runCubeTasks();
            assertTrue(CubeModel.isCubeDownload());
        } finally {
            manager.destroy();
            FileDownloadAgent.setFileDownloadInterceptor(null);
            CubeModel.loadCubeDownloadConfig();
        }
        assertEquals(-1, CubeModel.getCubeLoadStatus());
        assertTrue(CubeModel.getCubeInitMessage(), CubeModel.getCubeInitMessage().startsWith("cube initialize failed"));
        assertFalse(CubeModel.isCupidInitSuccess());
        assertNull(manager.getCreator());
    }

    /** Waits for the cube executor's queue, then runs what it posted to the main thread. */
    private static void runCubeTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        CubeTaskExecutor.execute3(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
