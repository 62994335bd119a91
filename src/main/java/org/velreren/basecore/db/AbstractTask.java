package org.velreren.basecore.db;

public abstract class AbstractTask {
    public interface CallBack {
        /** Response is fine */
        public static final int RESPONSE_OK = 200;
        /** Response is an error message */
        public static final int RESPONSE_ERROR = -1;

        /**
         * Notify the caller. Note: This method is to be invoked on application
         * thread (UI thread).
         * 
         * @param code The status code informing the result of invocation.
         * @param data The data produced by the task.
         */
        void callBack(int code, Object data);
    }

    private CallBack callBack;
    protected int code;
    protected Object data;

    public AbstractTask(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * For async task
     * 
     * @category invoked on main thread
     */
    public synchronized void respond() {
        if (callBack != null) {
            callBack.callBack(code, data);
            // Clearing the callback makes delivery one-shot: whichever of respond or respondError
            // runs first notifies the caller, and the other then does nothing.
            callBack = null;
        }
    }
    
    /**
     * For async task
     * 
     * @category invoked on main thread
     */
    public synchronized void respondError() {
        if (callBack != null) {
            callBack.callBack(CallBack.RESPONSE_ERROR, null);
            callBack = null;
        }
    }

    /**
     * For async task
     * 
     * @category invoked on thread other than main thread
     */
    public void execute() {
        // Whatever process leaves in code and data is read later by respond on the main thread.
        process();
    }

    /**
     * To be overridden.
     * 
     * @category invoked on thread other than main thread
     */
    protected abstract void process();
}
