package com.iqiyi.webview.container;

@Deprecated
public class DoNotUseOldContainerCompat {
    /**
     * Avoid using web container's lifecycle to manage {@link com.iqiyi.webview.Bridge}
     */
    public static void setSkipBridgeLifecycleNotificationInCorePanel(WebActivity activity) {
        activity.skipBridgeLifecycle = true;
    }
}
