/*
 * Event task object that is reused through a synchronized pool holding up to 5 instances. The
 * obtain methods take a pooled instance and fill in name, type and params, or build a new one when
 * the pool is empty. recycle clears every field and returns the instance, so callers must not
 * touch it afterwards.
 */
package org.velreren.android.corejar.support;

import androidx.core.util.Pools;

/**
 * 打点任务，通过对象池获取和回收
 */

public class PingBackTask {
    public static final String TAG = "PingBackTask";
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    /**
     * When the pool already holds 5 tasks, release drops the instance. Releasing an instance that
     * is already pooled throws IllegalStateException.
     */
    private static final Pools.SynchronizedPool<PingBackTask> POOL = new Pools.SynchronizedPool<>(5);

    // 发送此打点的类型
    private int type;

    // 发送的打点名称
    private String eventName;

    private Object[] params;

    private long timestamp;


    public PingBackTask(String eventName, int type) {
        super();
        this.type = type;
        this.eventName = eventName;
    }


    public static PingBackTask obtain(String eventName, int type) {
        PingBackTask pingBackTask = POOL.acquire();
        if (null != pingBackTask) {
            // params is not set on reuse. It is still null, because recycle cleared it.
            pingBackTask.eventName = eventName;
            pingBackTask.type = type;
        } else {
            pingBackTask = new PingBackTask(eventName, type);
        }
        return pingBackTask;
    }


    public static PingBackTask obtainWithParams(String eventName, int type, Object... params) {
        PingBackTask pingBackTask = POOL.acquire();
        if (null != pingBackTask) {
            pingBackTask.eventName = eventName;
            pingBackTask.type = type;
            pingBackTask.params = params;
        } else {
            pingBackTask = new PingBackTask(eventName, type, params);
        }
        return pingBackTask;
    }


    public String getEventName() {
        return eventName;
    }


    public void recycle() {
        // Fields are cleared before release, so pooled instances hold no references to old event
        // data.
        type = 0;
        eventName = null;
        params = null;
        timestamp = 0;
        POOL.release(this);
    }


    public PingBackTask(String eventName, int type, Object... params) {
        super();
        this.type = type;
        this.eventName = eventName;
        this.params = params;
        this.timestamp = 0L;
    }
}
