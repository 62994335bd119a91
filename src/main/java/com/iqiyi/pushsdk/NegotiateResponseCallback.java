/*
 * Receives the negotiation reply for one NegotiateTask and passes the chosen push app and the
 * dual-channel flag to the task's callback, if one is set. A failed request reports the task's
 * original push app with dual channel off.
 */
package com.iqiyi.pushsdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class NegotiateResponseCallback implements Callback {
    final NegotiateTask task;

    NegotiateResponseCallback(NegotiateTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (task.callback != null) {
            task.callback.callback(task.context, String.valueOf(task.originPushApp), false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A reply that is not the expected JSON still reaches the callback: parsePushApp falls
        // back to the task's original push app, and parseDualChannel falls back to false.
        String respText = response.body().string();
        int pushApp = PushSdkUtils.parsePushApp(respText, task.originPushApp);
        boolean dualChannel = PushSdkUtils.parseDualChannel(respText);
        if (task.callback != null) {
            task.callback.callback(task.context,String.valueOf(pushApp), dualChannel);
        }
    }
}
