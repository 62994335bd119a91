/*
 * Base for a unit of work that reports exactly once: execute runs the subclass's performTask,
 * which sets resultCode and result, and then whichever of notifyCallBack or notifyTimeout runs
 * first delivers to the callback and clears it, so the other does nothing.
 */
package org.velreren.basecore.jobquequ.thread;

/**
 * 提供一种异步任务的执行结果通知机制
 */
public abstract class AbstractAsyncTask {

    /**
     * Left null by the no-argument constructor, so such a task never reports; set to null after
     * the first delivery.
     */
    private CallBack callBack;

    protected int resultCode;

    protected Object result;

    public AbstractAsyncTask(CallBack callBack) {
        this.callBack = callBack;
    }

    public AbstractAsyncTask() {

    }

    protected abstract void performTask();

    public synchronized void notifyCallBack() {
        if (callBack != null) {
            callBack.callBack(resultCode, result);
            callBack = null;
        }
    }

    public synchronized void notifyTimeout() {
        if (callBack != null) {
            callBack.callBack(CallBack.RESPONSE_TIMEOUT, null);
            callBack = null;
        }
    }

    public void execute() {
        performTask();
    }

    public interface CallBack {

        public static final int RESPONSE_TIMEOUT = -1;

        public void callBack(int resultCode, Object obj);
    }
}
