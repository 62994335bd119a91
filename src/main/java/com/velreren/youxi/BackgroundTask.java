package com.velreren.youxi;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Work done off the main thread for a screen, with its result and progress back on the main
 * thread.
 */
public abstract class BackgroundTask extends AsyncTask<String, Integer, String> {
    protected final Context context;

    protected BackgroundTask(Context context) {
        this.context = context;
    }

    /**
     * Stops the task, interrupting it if it is running.
     */
    public void cancel() {
        cancel(true);
    }
}
