/*
 * Holds one process-wide manager that owns the recom DAO and a database task manager, which is
 * started as soon as the instance is constructed.
 */
package com.iqiyi.video.download.recom.db;

import android.content.Context;

import com.iqiyi.video.download.recom.db.task.RecomDBTaskManager;

public class  RecomManager {
    private boolean initialized;
    private RecomDao recomDao;
    private RecomDBTaskManager taskManager = new RecomDBTaskManager();
    private static volatile RecomManager INSTANCE;

    /**
     * Double-checked locking on the volatile field creates the instance once; the context from
     * that first call is the one the DAO keeps, and later calls ignore theirs.
     */
    public static RecomManager getInstance(Context context) {
        if (INSTANCE == null)
            synchronized (RecomManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecomManager();
                    INSTANCE.init(context);
                }
            }
        return INSTANCE;
    }

    private RecomManager() {
        this.taskManager.start();
    }

    /**
     * Clearing the flag lets the next init call replace the DAO with one built on the context it
     * is given.
     */
    public void reset() {
        initialized = false;
    }

    public RecomDBTaskManager getTaskManager() {
        return this.taskManager;
    }

    public RecomDao getRecomDao() {
        return this.recomDao;
    }

    public void init(Context context) {
        if (initialized)
            return;
        initialized = true;
        this.recomDao = new RecomDao(context);
    }
}
