package com.iqiyi.webcontainer.utils;

import com.iqiyi.webcontainer.commonwebview.CommonWebViewManager;
import com.iqiyi.webview.appdownload.StringCache;

/**
 * Releases what pages of a closed container left in the process: their download names and their
 * back-key hook.
 */
public class ResourceCleaner {

    private static final ResourceCleaner INSTANCE = new ResourceCleaner();

    public static ResourceCleaner getInstance() {
        return INSTANCE;
    }

    public void release() {
        StringCache.entries.clear();
        CommonWebViewManager.getInstance().setBackPressedCallBack(null);
    }
}
