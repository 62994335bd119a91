/*
 * Background task that empties the recommendation table through the shared RecomManager's DAO and
 * stores the DAO's return value as the task result.
 */
package com.iqiyi.video.download.recom.db.op;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomManager;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

/**
 * Clear table from DB.
 */

public class ClearRecomTask extends AbstractRecomDBTask {
    private Context context;

    public ClearRecomTask(Context context, DBCallback callback) {
        super(callback);
        this.context = context;
    }

    @Override
    protected void executeInBackground() {
        // Runs on whichever thread calls execute, which is the queue's worker thread when the task
        // is queued; the callback later receives this value.
        result = RecomManager.getInstance(context).getRecomDao().clearRecoms();
    }
}
