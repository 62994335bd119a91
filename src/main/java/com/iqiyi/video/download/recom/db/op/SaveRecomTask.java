/*
 * Background task that writes a batch of recommendation beans through the DAO's batchInsert and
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
 * save data to DB.
 */

public class SaveRecomTask extends AbstractRecomDBTask {
    private Context context;
    private List<RecomBean> recomBeans;

    public SaveRecomTask(Context context, List<RecomBean> recomBeans, DBCallback callback) {
        super(callback);
        this.context = context;
        // Shallow copy: changes to the caller's list after construction do not alter what gets
        // inserted, but edits to the shared beans still show; a null list throws
        // NullPointerException here.
        this.recomBeans = new ArrayList(recomBeans);
    }

    @Override
    protected void executeInBackground() {
        if (recomBeans != null) {
            result = RecomManager.getInstance(context).getRecomDao().batchInsert(recomBeans);
        }
    }
}
