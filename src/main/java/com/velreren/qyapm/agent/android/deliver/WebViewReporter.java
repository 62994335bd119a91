/*
 * Accepts report maps that come from WebView, tags them with ct and t, and wraps them in a
 * CommonModel carrying the target URL and a retry flag. The model is then queued on TaskQueue. It
 * is a lazily created singleton with no other state.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.filter.UploadDisabledFilter;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.CommonModel;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.HashMap;

public class WebViewReporter {
    private static WebViewReporter instance = null;

    private WebViewReporter() {

    }

    /**
     * Double-checked creation, so only the first caller builds the instance.
     */
    public static WebViewReporter getInstance() {
        if (instance == null) {
            synchronized (WebViewReporter.class) {
                if (instance == null) {
                    instance = new WebViewReporter();
                }
            }
        }

        return instance;
    }

    private void enqueue(HashMap<String, Object> map, final String url, String ct, String t, int retry) {
        // Add base common params
        map.put("ct", ct);
        map.put("t", t);

        // Enqueue this task.
        CommonModel commonModel = new CommonModel(map);
        commonModel.setUrl(url);
        commonModel.setRetry(retry);
        TaskQueue.enqueue(commonModel);
    }

    public void report(HashMap<String, Object> map, final String url, String ct, String t) {
        // Only two combinations are queued. apmwebv with t "11" is subject to UploadDisabledFilter
        // and gets retry 0. ntwk_diag with t "11" is always queued with retry 1, which
        // CommonDeliver checks before saving failed posts. Any other pair is dropped silently.
        if (map == null || map.size() == 0 || ct == null || ct.equals("") || t == null || t.equals("")) {
            ApmLog.logFine("webview hashmap must not null!!");
            return;
        }

        if (ct.equals("apmwebv") && t.equals("11")) {
            UploadDisabledFilter filter = new UploadDisabledFilter();

            if (!filter.isDisabled()) {
                enqueue(map, url, ct, t, 0);
            } else {
                ApmLog.logFine("webview switch not open!!");
            }
        } else if (ct.equals("ntwk_diag") && t.equals("11")) {
            enqueue(map, url, ct, t, 1);
        }
    }
}
