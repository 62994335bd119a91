/*
 * Turns a type 11 reply into a follow-up upload. When the server asks for info ids, it re-sends
 * the same message with those ids as features and routes the reply back to the same
 * ResultCallback2.
 */
package com.iqiyi.valrovia.core.clientenv;

import android.webkit.ValueCallback;

import com.velreren.cloud.common.response.InfoListResult;

import java.util.Set;

/*package*/ class NeedInfoAdapter implements ValroViaMessageHandler.NeedInfoListener {
    final ValueCallback callback;
    final ResultCallback2 resultCallback;

    NeedInfoAdapter(ResultCallback2 resultCallback, ValueCallback<?> callback) {
        this.resultCallback = resultCallback;
        this.callback = callback;
    }

    @Override
    public void onNeedInfo(InfoListResult infoList) {
        if (!resultCallback.handled && resultCallback.clientEnv != null) {
            Set<Integer> ids = infoList.infoIds;
            if (ids != null && ids.size() > 0) {
                // Set before uploading, so when the reply comes back through the same callback no
                // adapter is passed and no further round can start.
                resultCallback.handled = true;
                resultCallback.handler.uploadMessage(resultCallback.message, resultCallback.clientEnv,
                        resultCallback.handler.player,
                        resultCallback.handler.environment, ids, callback);
            }
        }
    }
}
