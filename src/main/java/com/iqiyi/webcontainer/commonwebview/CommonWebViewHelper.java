package com.iqiyi.webcontainer.commonwebview;

import android.content.Intent;

import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.dependent.delegate.QYWebDependentDelegateImpl;
import com.iqiyi.webcontainer.dependent.delegate.WakeWhiteListDelegateImpl;

/**
 * Sets the common web view up: registers the default dependent and scheme delegates, and passes
 * back presses to a page that hooked them.
 */
public class CommonWebViewHelper {

    private static final CommonWebViewHelper INSTANCE = new CommonWebViewHelper();
    private static boolean initialized = false;

    public static CommonWebViewHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void init() {
        WebDelegateRegistry registry = WebDelegateRegistry.getInstance();
        registry.registerWebDependentDelegate(new QYWebDependentDelegateImpl());
        if (registry.getWakeWhiteListDelegate() == null) {
            registry.setWakeWhiteListDelegate(new WakeWhiteListDelegateImpl());
        }
        registry.setInited(true);
        initialized = true;
    }

    public void destroy() {
        CommonWebViewManager.getInstance().setBackPressedCallBack(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispatchHookedBack() {
        CommonWebViewManager.getInstance().dispatchBackPressed();
    }
}
