package com.iqiyi.video.download.recom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.iqiyi.video.download.recom.db.model.RecomBean;
import com.iqiyi.video.download.recom.db.op.ClearRecomTask;
import com.iqiyi.video.download.recom.db.op.DeleteRecomTask;
import com.iqiyi.video.download.recom.db.op.GetRecomByIdTask;
import com.iqiyi.video.download.recom.db.op.QueryRecomNamesTask;
import com.iqiyi.video.download.recom.db.op.SaveRecomTask;
import com.iqiyi.video.download.recom.db.op.UpdateRecomTask;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

import app.recom.RecommendController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.corejar.debug.DebugLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The recommendation records as the app keeps them: tasks queued on the DB task thread go through
 * the content provider of the manifest into SQLite, and their results come back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecomDBTest {

    private final Object[] answer = new Object[1];

    private Object run(Context context, AbstractRecomDBTask task) throws Exception {
        RecomManager.getInstance(context).getTaskManager().enqueue(task);
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object result = answer[0];
        answer[0] = null;
        return result;
    }

    private final AbstractRecomDBTask.DBCallback callback = (code, result) ->
            answer[0] = new Object[]{code, result};

    private static RecomBean bean(int id, String name, int clicks) {
        RecomBean bean = new RecomBean();
        bean.setBizId(id);
        bean.setBizName(name);
        bean.setBizClick(clicks);
        bean.setBizTime(1000L * id);
        return bean;
    }

    private static Object resultOf(Object answer) {
        return ((Object[]) answer)[1];
    }

    @Test
    public void tasksSaveQueryUpdateDeleteAndClearRecordsThroughTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(3, resultOf(run(context, new SaveRecomTask(context,
                Arrays.asList(bean(1, "plan", 5), bean(2, "log", 9), bean(3, "chat", 1)), callback))));
        // Saving an id that is there updates its row instead of adding one.
        assertEquals(1, resultOf(run(context, new SaveRecomTask(context,
                Collections.singletonList(bean(3, "chat", 20)), callback))));

        assertEquals(Arrays.asList("chat", "log"),
                resultOf(run(context, new QueryRecomNamesTask(context, 2, callback))));

        assertEquals(1, resultOf(run(context, new UpdateRecomTask(context,
                Collections.singletonList(bean(1, "plans", 6)), callback))));
        RecomBean one = (RecomBean) resultOf(run(context, new GetRecomByIdTask(context, 1, callback)));
        assertEquals("plans", one.getBizName());
        assertEquals(6, one.getBizClick());

        assertEquals(1, resultOf(run(context, new DeleteRecomTask(context,
                Collections.singletonList(bean(2, "log", 9)), callback))));
        assertNull(resultOf(run(context, new GetRecomByIdTask(context, 2, callback))));

        assertEquals(2, resultOf(run(context, new ClearRecomTask(context, callback))));
        List<?> left = (List<?>) resultOf(run(context, new QueryRecomNamesTask(context, 10, callback)));
        assertEquals(0, left.size());
    }

    @Test
    public void aClickSavedWithDebugLoggingOnKeepsTheStoredRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        run(context, new SaveRecomTask(context, Collections.singletonList(bean(5, "notice", 3)), callback));
        DebugLog.setDebug(true);
        try {
            RecommendController.onPluginClick(context, 6, "todo");
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            DebugLog.setDebug(false);
        }
        assertEquals(Arrays.asList("notice", "todo"),
                resultOf(run(context, new QueryRecomNamesTask(context, 10, callback))));
    }
}
