package com.iqiyi.webcontainer.commonwebview;

import com.iqiyi.webview.IJSCallBack;
import com.iqiyi.webview.JSObject;

/**
 * Holds the page callback that takes over the back key while it is hooked.
 */
public class CommonWebViewManager {

    private static final CommonWebViewManager INSTANCE = new CommonWebViewManager();
    private IJSCallBack backPressedCallBack;

    public static CommonWebViewManager getInstance() {
        return INSTANCE;
    }

    public void setBackPressedCallBack(IJSCallBack callBack) {
        this.backPressedCallBack = callBack;
    }

    /**
     * Tells the page that the back key was pressed; false when no page listens.
     */
    public boolean dispatchBackPressed() {
        if (backPressedCallBack == null) {
            return false;
        }
        backPressedCallBack.invoke(new JSObject(), true);
        return true;
    }
}
