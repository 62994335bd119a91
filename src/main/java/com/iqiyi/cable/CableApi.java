/*
 * Client entry point for reaching modules that may live in another process. init must run first,
 * since getContext fails its precondition while the context is null. getRemoteModule returns a
 * direct instance when the target process is the current one and creation works; otherwise it
 * returns a dynamic proxy whose ProxyHandler forwards calls over binder. getModule always returns
 * the proxy and only warns when the target is the current process. Instances and proxies live in
 * static concurrent maps for the life of the process.
 */
package com.iqiyi.cable;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.Preconditions2;
import com.iqiyi.cable.util.ProcessUtils;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client APIs for component
 */
public class CableApi {
    private static final String TAG = "Cable";

    /**
     * Proxies keyed by moduleName followed directly by processName, with no separator. For
     * example, "a.Impl" and ":remote" give "a.Impl:remote".
     */
    private static final Map<String, Object> proxyCache = new ConcurrentHashMap<>();
    /**
     * Local implementation objects, keyed by class name, used when the caller already runs in the
     * target process.
     */
    private static final Map<String, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Set by init and read by getContext; it stays null until init runs.
     */
    private static Context appContext;

    /**
     * Get the context of application
     */
    public static Context getContext() {
        Preconditions2.checkNotNull(appContext, "Cable not init");
        return appContext;
    }

    /**
     * Reuses a cached non-null instance or builds one through the no-arg constructor. On failure
     * it logs and returns null, and getRemoteModule then falls back to a proxy.
     */
    private static <T> T getCachedInstance(Class<? extends T> moduleClass) {
        String implClassName = moduleClass.getName();
        if (instanceCache.containsKey(implClassName)) {
            Object implObject = instanceCache.get(implClassName);
            if (implObject != null) {
                return (T) implObject;
            }
        }

        T implObject;
        try {
            implObject = moduleClass.newInstance();
            instanceCache.put(implClassName, implObject);
        } catch (Exception e) {
            CableLog.error(TAG, "newInstance err %s", e);
            return null;
        }

        return implObject;
    }

    /**
     * Get proxy object of module
     */
    public static <T> T getModule(Class<T> remoteInterface, String moduleName, String processName) {
        // moduleName becomes the class name that the provider process resolves. The proxy is
        // returned even for the current process, so calls still go through binder.
        if (ProcessUtils.isCurrentProcess(getContext(), processName)) {
            CableLog.warn(TAG, "getModule isCurrentProcess");
        }
        return createProxy(remoteInterface, moduleName, processName);
    }

    /**
     * The same module and process pair returns the first proxy created, whatever interface is
     * passed later. That proxy implements only the interface given when it was built.
     */
    private static <T> T createProxy(Class<T> remoteInterface, String moduleName, String processName) {
        String proxyKey = moduleName + processName;
        if (proxyCache.containsKey(proxyKey)) {
            Object object = proxyCache.get(proxyKey);
            if (object != null) {
                return (T) object;
            }
        }

        Object proxy = Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class[]{remoteInterface},
                new ProxyHandler(processName, moduleName));

        proxyCache.put(proxyKey, proxy);
        return (T) proxy;
    }

    /**
     * Must be called before getModule
     *
     * @param context     application context
     * @param initializer CableInitializer
     */
    public static void init(Context context, CableInitializer initializer) {
        // The context is stored as given, so an application context avoids holding on to a
        // shorter-lived one. initializer may be null, as initDefault passes.
        appContext = context;
        CableInitializer.setInitializer(initializer);
    }

    /**
     * Same as init without initializer
     */
    static void initDefault(Context context) {
        init(context, null);
    }

    public static boolean isProcessAlive() {
        return CableInitializer.getInstance().isAliveCheck();
    }

    /**
     * Get the local implementation in its own process, otherwise a proxy object
     *
     * @param remoteInterface the interface
     * @param defaultImpl     the implement class
     * @param processName     the name of process which hold the module
     */
    public static @NonNull
    <T> T getRemoteModule(Class<T> remoteInterface, Class<? extends T> defaultImpl, String processName) {
        Preconditions2.checkInterfaceImpl(remoteInterface, defaultImpl);
        // In-process target: calls go straight to the object without any binder or marshalling.
        if (ProcessUtils.isCurrentProcess(getContext(), processName)) {
            T implObject = getCachedInstance(defaultImpl);
            if (implObject != null) {
                return implObject;
            }
        }

        // The implementation's class name is sent, so the provider instantiates that class by
        // reflection or gets it from its module fetcher.
        return createProxy(remoteInterface, defaultImpl.getName(), processName);
    }
}
