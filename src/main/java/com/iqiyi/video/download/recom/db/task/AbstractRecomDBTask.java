/*
 * Base for one database operation: execute runs the subclass's executeInBackground on the calling
 * thread, which fills result and may set resultCode (0 unless assigned). notifySuccess or
 * notifyFailure then hands the outcome to the callback, and because each clears the callback, only
 * the first notification is delivered.
 */
package com.iqiyi.video.download.recom.db.task;

public abstract class AbstractRecomDBTask {
    private DBCallback callback;
    public static final String TAG = "RecommendController";

    protected int resultCode;

    protected Object result;

    public AbstractRecomDBTask(DBCallback callback) {

        this.callback = callback;
    }

    public synchronized void notifySuccess() {
        if (this.callback != null) {
            this.callback.callBack(resultCode, result);
            // Clearing the callback turns any later success or failure notice, such as a late
            // timeout, into a no-op.
            this.callback = null;
        }
    }

    public synchronized void notifyFailure() {
        if (this.callback != null) {
            this.callback.callBack(-1, null);
            this.callback = null;
        }
    }

    public void execute() {
        executeInBackground();
    }

    protected abstract void executeInBackground();

    public interface DBCallback {
        void callBack(int resultCode, Object result);
    }
}
