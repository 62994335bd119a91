package com.iqiyi.webcontainer.utils;

import com.iqiyi.webview.logging.LogUtils2;
import org.velreren.android.corejar.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebClickBtnCallbackHelper {

    private static final String TAG = "WebClickBtnCallbackHelpler";
    private static final WebClickBtnCallbackHelper INSTANCE = new WebClickBtnCallbackHelper();
    private List<WebClickCallback> callbacks = new ArrayList<>();

    private WebClickBtnCallbackHelper() {

    }

    public static WebClickBtnCallbackHelper getInstance() {
        return INSTANCE;
    }

    public void notifyClick() {
        for (WebClickCallback next : new ArrayList<>(callbacks)) {
            next.onClick();
            LogUtils2.verbose(TAG, next.getKey() + "receive click event");
        }
    }

    public void addCallback(WebClickCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.add(callback);
    }

    public void removeCallback(String key) {
        if (StringUtils.isNullOrEmptyString(key)) {
            return;
        }
        Iterator<WebClickCallback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WebClickCallback next = iterator.next();
            if (key.equals(next.getKey())) {
                iterator.remove();
                break;
            }
        }
    }
}
