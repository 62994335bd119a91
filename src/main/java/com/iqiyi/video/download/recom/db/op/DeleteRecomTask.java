/*
 * Background task that removes a batch of recommendation beans through the DAO's batchDelete and
 * keeps its return value as the task result for the callback.
 */
package com.iqiyi.video.download.recom.db.op;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomManager;
import com.iqiyi.video.download.recom.db.model.RecomBean;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

import java.util.ArrayList;
import java.util.List;

/**
 * delete data from DB.
 */

public class DeleteRecomTask extends AbstractRecomDBTask {
    private Context context;
    private List<RecomBean> recomBeans;

    public DeleteRecomTask(Context context, List<RecomBean> recomBeans, DBCallback callback) {
        super(callback);
        this.context = context;
        // Shallow copy: adding or removing list items after construction does not change what gets
        // deleted, but the beans themselves are shared; the ArrayList copy constructor throws
        // NullPointerException on a null list.
        this.recomBeans = new ArrayList(recomBeans);
    }

    @Override
    protected void executeInBackground() {
        if (recomBeans != null) {
            result = RecomManager.getInstance(context).getRecomDao().batchDelete(recomBeans);
        }
    }
}
