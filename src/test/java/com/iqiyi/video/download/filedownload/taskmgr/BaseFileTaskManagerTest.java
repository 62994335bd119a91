package com.iqiyi.video.download.filedownload.taskmgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.video.download.engine.task.BaseTaskExecutor;
import com.iqiyi.video.download.engine.task.TaskInfo2;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * A task whose executor cannot start leaves the serial manager with no task running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFileTaskManagerTest {

    @Test
    public void failedStartLeavesNoTaskRunning() {
        SerialTaskManager<FileDownloadObject> manager = new SerialTaskManager<>();
        manager.setDownloadCreator(new IDownloadTaskCreator<FileDownloadObject>() {
            @Override
            public TaskInfo2<FileDownloadObject> createTaskBean(String id) {
                return new TaskInfo2<>(id, 0);
            }

            @Override
            public BaseTaskExecutor<FileDownloadObject> createDownloadTask(String id) {
                return new BaseTaskExecutor<FileDownloadObject>(new FileDownloadObject(id, "a.bin", null)) {
                    @Override
                    protected boolean tryStart() {
                        return false;
                    }

                    @Override
                    protected boolean tryAbort() {
                        return true;
                    }

                    @Override
                    protected boolean tryError(String error, boolean errorBySystem) {
                        return true;
                    }

                    @Override
                    protected boolean tryComplete() {
                        return true;
                    }

                    @Override
                    protected boolean tryPause() {
                        return true;
                    }

                    @Override
                    public long getCompleteSize() {
                        return 0;
                    }
                };
            }
        });
        manager.addTask(new TaskInfo2<>("http://127.0.0.1/a.bin", 0));

        assertTrue(manager.start());
        assertFalse(manager.hasTaskRunning());
        assertTrue(manager.isAllStop());
    }
}
