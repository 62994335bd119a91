/*
 * Background task that rewrites a batch of existing recommendation beans through the DAO's
 * batchUpdate and keeps its return value as the task result for the callback.
 */
package com.iqiyi.video.download.recom.db.op;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomManager;
import com.iqiyi.video.download.recom.db.model.RecomBean;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Update RecomBean from DB.
 */

public class UpdateRecomTask extends AbstractRecomDBTask {
    private Context context;
    private List<RecomBean> recomBeans;

    public UpdateRecomTask(Context context, List<RecomBean> recomBeans, DBCallback callback) {
        super(callback);
        this.context = context;
        // Shallow copy: later changes to the caller's list do not change what gets updated, but
        // field edits on the shared beans still reach the DAO; a null list throws
        // NullPointerException here.
        this.recomBeans = new ArrayList(recomBeans);
    }

    @Override
    protected void executeInBackground() {
        if (recomBeans != null) {
            result = RecomManager.getInstance(context).getRecomDao().batchUpdate(recomBeans);
        }
    }
}
