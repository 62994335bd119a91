/*
 * Holds, in one eagerly built process-wide instance, the delegates the host or business layer
 * registers and the flags the web container shares across panels. The host delegate and the base
 * business delegate keep the first non-null value passed to their register methods, while every
 * other delegate is simply replaced by its setter. Core-info lookups and permission notifications
 * are forwarded to the HostCacheManager and PermissionNotificationManager singletons rather than
 * stored here. WebPanelLifecycle reads the host delegate for cookies and user agent, sets inited
 * on its template path, and clears the listener and load-finish callback on destroy.
 */
package com.iqiyi.webcontainer.dependent;

import android.content.Context;

import com.iqiyi.webcontainer.baseline.QYBaseBusinessDelegate;
import com.iqiyi.webview.sensor.HostCacheManager;
import com.iqiyi.webview.webcore.pemission.PermissionNotification;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import host.cache.data.model.HostCacheEntry;

public class WebDelegateRegistry {

    /**
     * Created at class load, so getInstance needs no locking and returns this same object every
     * time.
     */
    private static final WebDelegateRegistry INSTANCE = new WebDelegateRegistry();

    //方便业务层反向注册
    public QYWebDependentDelegate webDependentDelegate = null;
    /**
     * Public like webDependentDelegate above, so a direct assignment bypasses the
     * first-registration check in the register methods.
     */
    public QYBaseBusinessDelegate baseBusinessDelegate = null;
    //以下为有依赖业务层
    private UIDelegate uiDelegate = null;

    //单个业务
    public SingleDelegate singleDelegate = null;

    /**
     * Cleared by clearContainerPerAndActyRestListener, which WebPanelLifecycle.destroy calls on
     * every teardown.
     */
    private ContainerPerAndActyRestListener containerPerAndActyRestListener;

    private DownloadListenerDelegate downloadListenerDelegate;

    private WebLoadFinishCallback webLoadFinishCallback;

    private boolean sessionFlag;

    private WakeWhiteListDelegate wakeWhiteListDelegate;

    private WebDelegateRegistry() {

    }

    /**
     * @return 注册器的静态对象
     */
    public static WebDelegateRegistry getInstance() {
        return INSTANCE;
    }

    public void setSingleDelegate(SingleDelegate singleDelegate) {
        this.singleDelegate = singleDelegate;
    }

    /**
     * @param uiDelegate UI层托管代理
     */
    public void setUiDelegate(UIDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    /**
     * @param wakeWhiteListDelegate 支持外部白名单实现
     */
    public void setWakeWhiteListDelegate(WakeWhiteListDelegate wakeWhiteListDelegate) {
        this.wakeWhiteListDelegate = wakeWhiteListDelegate;
    }

    /**
     * @param webLoadFinishCallback 注入页面加载完成回调
     */
    public void setWebLoadFinishCallback(WebLoadFinishCallback webLoadFinishCallback) {
        this.webLoadFinishCallback = webLoadFinishCallback;
    }

    /**
     * Set true by WebPanelLifecycle when it loads a page through a cached template; resetWebCore
     * does not reset it.
     */
    private boolean inited = false;

    public boolean isInited() {
        return inited;
    }

    /**
     * 复位操作
     */
    public void clearContainerPerAndActyRestListener() {
        containerPerAndActyRestListener = null;
    }

    public ContainerPerAndActyRestListener getContainerPerAndActyRestListener() {
        return containerPerAndActyRestListener;
    }

    public DownloadListenerDelegate getDownloadListenerDelegate() {
        return downloadListenerDelegate;
    }

    /**
     * Looks up the concurrent cache with a full URL; getCoreInfoOf instead passes its host
     * argument to getEntry, and getCoreInfoMap returns the non-concurrent cache.
     */
    public HostCacheEntry getCoreInfo(String url) {
        return HostCacheManager.getInstance().getConcurrentEntry(url);
    }

    /**
     * Returns null when no host delegate is registered; getDownloadRemindInterval and getUserAgent
     * follow the same rule, so callers must handle null.
     */
    public String getNetworkApnType(Context context) {
        if (null != webDependentDelegate) {
            return webDependentDelegate.getNetWorkApnType(context);
        }
        return null;
    }

    public QYBaseBusinessDelegate getBaseBusinessDelegate() {
        return baseBusinessDelegate;
    }

    public String getDownloadRemindInterval(Context context) {
        if (null != webDependentDelegate) {
            return webDependentDelegate.getDownloadRemindInterval(context);
        }
        return null;
    }

    public SingleDelegate getSingleDelegate() {
        return singleDelegate;
    }

    public UIDelegate getUiDelegate() {
        return uiDelegate;
    }

    public ConcurrentHashMap<String, HostCacheEntry> getAllCoreInfos() {
        return HostCacheManager.getInstance().getConcurrentCache();
    }

    public WakeWhiteListDelegate getWakeWhiteListDelegate() {
        return wakeWhiteListDelegate;
    }

    public WebLoadFinishCallback getWebLoadFinishCallback() {
        return webLoadFinishCallback;
    }

    public HostCacheEntry getCoreInfoOf(String host) {
        return HostCacheManager.getInstance().getEntry(host);
    }

    public HashMap<String, HostCacheEntry> getCoreInfoMap() {
        return HostCacheManager.getInstance().getCache();
    }


    public void setSessionFlag(boolean registerFlag) {
        this.sessionFlag = registerFlag;
    }

    public boolean isSessionFlag() {
        return sessionFlag;
    }

    /**
     * @return 获取前缀拼接的ua ,内部空指针判定
     */
    public String getUserAgent() {
        if (null != webDependentDelegate) {
            return webDependentDelegate.initUserAgent();
        }
        return null;
    }

    /**
     * Only setActive and resetWebCore change this flag.
     */
    private boolean active = false;

    public boolean isActive() {
        return active;
    }

    public void setContainerPerAndActyRestListener(ContainerPerAndActyRestListener listener) {
        this.containerPerAndActyRestListener = listener;
    }

    /**
     * Empties the host cache that getCoreInfo and getAllCoreInfos read, then marks the registry
     * inactive; registered delegates are kept.
     */
    public void resetWebCore() {
        HostCacheManager.getInstance().clear();
        active = false;
    }

    /**
     * Takes effect only while the field is still null, so later calls are ignored; passing null
     * leaves the field empty and a later call can still register.
     */
    public  void registerWebDependentDelegate(QYWebDependentDelegate webRegisterDelegate) {
        //相当于一种特殊的单例模式
        if (this.webDependentDelegate == null) {
            this.webDependentDelegate = webRegisterDelegate;
        }
    }

    public void setDownloadListenerDelegate(DownloadListenerDelegate downloadListenerDelegate) {
        this.downloadListenerDelegate = downloadListenerDelegate;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The map is not kept here; it goes straight to PermissionNotificationManager.
     */
    public void setPermissionNotificationMap(Map<String, PermissionNotification> permissionNotificationMap) {
        PermissionNotificationManager.getInstance().setPermissionNotificationMap(permissionNotificationMap);
    }

    public void registerBaseBusinessDelegate(QYBaseBusinessDelegate baseBusinessDelegate) {
        //只允许第一次注册成功
        if (this.baseBusinessDelegate == null) {
            this.baseBusinessDelegate = baseBusinessDelegate;
        }
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }
}
