/*
 * Background task that asks the DAO for the top recommendations by clicks, capped by maxSize, and
 * turns them into a list of just their names, which becomes the result.
 */
package com.iqiyi.video.download.recom.db.op;

import android.content.Context;

import com.iqiyi.video.download.recom.db.RecomManager;
import com.iqiyi.video.download.recom.db.model.RecomBean;
import com.iqiyi.video.download.recom.db.task.AbstractRecomDBTask;

import java.util.ArrayList;
import java.util.List;

/**
 * search RecomBeans from DB.
 */

public class QueryRecomNamesTask extends AbstractRecomDBTask {
    private Context context;
    private int maxSize;

    public QueryRecomNamesTask(Context context, int maxSize, DBCallback callback) {
        super(callback);
        this.context = context;
        this.maxSize = maxSize;
    }

    @Override
    protected void executeInBackground() {
        // The loop below dereferences this list, so it relies on queryTopByClick returning a list,
        // possibly empty, rather than null.
        List<RecomBean> recomBeans = RecomManager.getInstance(context).getRecomDao().queryTopByClick(maxSize);
        List<String> recomNames = new ArrayList<String>();
        // Keeps the DAO's order, so the names stay ranked as returned; a bean with no name adds a
        // null entry, and an empty query gives an empty list.
        for (RecomBean recomBean : recomBeans) {
            recomNames.add(recomBean.getBizName());
        }

        result = recomNames;
    }
}
