package com.yanzhenjie.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <p>AsyncTask that shows a wait dialog while it runs.</p>
 *
 */
public abstract class WaitAsyncTask<T> extends AsyncTask<Void, Void, T> {

    /**
     * Runs the tasks one at a time on a single thread.
     */
    private static Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private Dialog dialog;

    public WaitAsyncTask(Context context) {
        this.dialog = new WaitDialog(context);
        // Not cancelable, so the user cannot dismiss the dialog while the task is still running.
        this.dialog.setCancelable(false);
    }

    /**
     * Every instance shares one single-thread executor, so tasks run one after another in the
     * order they were started.
     */
    public final void start() {
        executeOnExecutor(EXECUTOR);
    }

    @Override
    protected final void onPreExecute() {
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    protected final void onPostExecute(T result) {
        if (dialog.isShowing())
            dialog.dismiss();
        // Runs on the main thread after the dialog is gone, so onResult never sees it showing.
        onResult(result);
    }

    protected abstract void onResult(T result);

}
