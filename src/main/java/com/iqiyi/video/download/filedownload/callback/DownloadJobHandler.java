/*
 * Delivers download results on a chosen looper. postResult packs a code, a payload and an id into
 * a Message and queues it. handleMessage forwards only code 1 to postSuccess, which does nothing
 * here, so a subclass must override it to act on results.
 */
package com.iqiyi.video.download.filedownload.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DownloadJobHandler extends Handler implements IDownloadJobHandler {

    private static final String TAG = "DownloadJobHandler";

    // Falls back to the main looper when the calling thread has none.
    public DownloadJobHandler(boolean targetMainThread) {
        super(targetMainThread ? (Looper.getMainLooper())
                : (Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()));
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other code are dropped silently.
        if (msg != null && msg.what == 1) {
            postSuccess(msg.obj, msg.arg1);
        }
    }

    @Override
    public void postResult(int code, Object object, int id) {
        Message msg = new Message();
        msg.obj = object;
        msg.what = code;
        msg.arg1 = id;
        sendMessage(msg);
    }

    @Override
    public void postSuccess(Object object, int id) {

    }
}
