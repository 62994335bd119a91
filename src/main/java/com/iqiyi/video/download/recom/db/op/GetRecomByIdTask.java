/*
 * Background task that looks up one recommendation by its id through the DAO's queryById and hands
 * the DAO's answer to the callback as the result object.
 */
package com.iqiyi.video.download.recom.db.op;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomManager;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

/**
 * get RecomBean from DB.
 */

public class GetRecomByIdTask extends AbstractRecomDBTask {
    private Context context;
    private int recomId;

    public GetRecomByIdTask(Context context, int recomId, DBCallback callback) {
        super(callback);
        this.context = context;
        this.recomId = recomId;
    }

    @Override
    protected void executeInBackground() {
        // The callback must cast result back to whatever type queryById returns.
        result = RecomManager.getInstance(context).getRecomDao().queryById(recomId);
    }
}
