/*
 * Runs calls that other processes send to this one. Each call is checked, a module object is found
 * by class name, and the public method is looked up by name and exact parameter types and called
 * through reflection. The object is a singleton created by a lazy holder class. Module objects
 * come from the configured module fetcher when it returns one, and otherwise from a static cache
 * filled by no-arg construction. For async calls, the trailing integer callback id is replaced
 * with a local ResultCallback2, which sends each result back through the caller's IPCCallback
 * binder. Every failure is logged and turns into a null result.
 */
package com.iqiyi.cable;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.cable.util.CableLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stub to execute clients invocation
 */
class BridgeStub extends IPCable.Stub {
    private static final String TAG = "Bridge";
    /**
     * Modules built here by reflection, keyed by fully qualified class name. The map is static, so
     * one instance per class serves every call for the life of the process.
     */
    private static final Map<String, Object> moduleCache = new ConcurrentHashMap<>();

    /**
     * Rejects a null invocation, a null class name, and a null or empty method name. Callers turn
     * false into a null result, which the Stub sends as a 0 marker.
     */
    private boolean checkInvocation(IPCInvocation invocation) {
        if (invocation == null) {
            CableLog.warn(TAG, "invocation null");
            return false;
        }

        if (invocation.getClassName() == null) {
            CableLog.warn(TAG, "mImplClass null");
            return false;
        }
        if (TextUtils.isEmpty(invocation.getMethodName())) {
            CableLog.warn(TAG, "mMethodName null");
            return false;
        }
        return true;
    }

    /**
     * A non-null object from the fetcher always wins and is not cached here; a null falls through
     * to the reflective cache. Class.forName plus newInstance needs an accessible no-arg
     * constructor. Its exceptions reach the callers' catch blocks, which log them and return null.
     */
    private Object getModuleInstance(String className) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        Object module;

        CableInitializer.IModuleFetcher moduleFetcher = CableInitializer.getModuleFetcher();
        if (moduleFetcher != null) {
            module = moduleFetcher.getModule(className);
            if(module != null) {
                return module;
            }
        }

        if (moduleCache.containsKey(className)) {
            module = moduleCache.get(className);
        } else {
            module = Class.forName(className).newInstance();
            moduleCache.put(className, module);
        }
        return module;
    }

    /**
     * Class initialization of Holder runs on the first getInstance call, and the JVM runs it once
     * and thread-safely.
     */
    private static class Holder {
        private static BridgeStub INSTANCE = new BridgeStub();
    }

    static BridgeStub getInstance() {
        return Holder.INSTANCE;
    }

    private BridgeStub() {

    }

    /**
     * Lets the configured callback swap turn the local ResultCallback2 back into the callback type
     * the target method declares. The cast holds because invokeAsync has just put a
     * ResultCallback2 in the last slot. With no swap configured, the slot is left unchanged.
     */
    private void swapCallback(Object[] args) {
        CableInitializer.ICallbackSwap callbackSwap = CableInitializer.getCallbackSwap();
        if (callbackSwap != null) {
            ResultCallback2 callback = (ResultCallback2) args[args.length - 1];
            args[args.length - 1] = callbackSwap.swapBack(callback);
        }
    }

    /**
     * Synchronous path: the target's return value is wrapped in an IPCInvokeResult for the reply.
     * Any exception from lookup or from the call itself, including one thrown by the target and
     * wrapped by reflection, is logged and yields null.
     */
    @Override
    public IPCInvokeResult invoke(IPCInvocation invocation) throws RemoteException {
        if (!checkInvocation(invocation)) {
            return null;
        }

        String methodName = invocation.getMethodName();
        String className = invocation.getClassName();

        IPCInvokeResult invokeResult;
        Object[] args = invocation.getArguments();
        // getMethod needs these types to equal the declared parameter types exactly, with no
        // widening or boxing. It finds only public methods, including inherited ones.
        Class[] pTypes = invocation.getParameterTypes();

        try {
            Object moduleProvider = getModuleInstance(className);
            Method method = moduleProvider.getClass().getMethod(methodName, pTypes);
            Object result = method.invoke(moduleProvider, args);
            invokeResult = IPCInvokeResult.of(result);
        } catch (Exception e) {
            CableLog.error(TAG, Log.getStackTraceString(e));
            invokeResult = null;
        }

        return invokeResult;
    }

    @Override
    public IPCInvokeResult invokeAsync(IPCInvocation invocation) throws RemoteException {
        // Without a callback binder there is nowhere to send the result, so the call is refused
        // before any other work.
        if (invocation.getCallbackBinder() == null) {
            CableLog.error(TAG, "isNotAsyncInvocation %s", invocation);
            return null;
        }

        // This binder proxy points back at the caller. Failed checks and exceptions send null
        // through it, so the calling side gets a reply on every path.
        IPCCallback ipcCallback = IPCCallback.Stub.asInterface(invocation.getCallbackBinder());
        if (!checkInvocation(invocation)) {
            ipcCallback.callback(null);
            return null;
        }

        String implClass = invocation.getClassName();
        String methodName = invocation.getMethodName();
        // For example, "a.b.Impl" and "load" give "a.b.Impl.load". The key travels back with each
        // result and is used on the receiving side for logging.
        final String key = implClass + "." + methodName;
        IPCInvokeResult invokeResult;
        Object[] args = invocation.getArguments();
        Class[] pTypes = invocation.getParameterTypes();
        // The client put its callback's hashCode in the last slot. The id is echoed in every
        // IPCCallbackResult so the client can find the registered callback.
        final int callbackId = (int) args[args.length - 1];

        try {
            Object moduleProvider = getModuleInstance(implClass);
            Method method = moduleProvider.getClass().getMethod(methodName, pTypes);
            // Each onResult call sends one IPCCallbackResult. Any exception from the remote call,
            // for example when the caller has died, is caught and logged, so it never reaches the
            // target's code.
            args[args.length - 1] = new ResultCallback2() {
                @Override
                public void onResult(Object value) {
                    try {
                        ipcCallback.callback(new IPCCallbackResult(callbackId, value, key));
                    } catch (Exception e) {
                        CableLog.error(TAG, "callback err %s", e);
                    }
                }
            };

            // The declared type of the last parameter is read at args.length - 1, so pTypes and
            // args must have the same length. When that type is ResultCallback2, the local
            // callback is passed as it is; otherwise the swap converts it.
            if (pTypes[args.length - 1] != ResultCallback2.class) {
                swapCallback(args);
            }

            // The method's own return value is also sent back in the reply. The callback may fire
            // during this call or later, on any thread the module picks.
            Object result = method.invoke(moduleProvider, args);
            invokeResult = IPCInvokeResult.of(result);
        } catch (Exception e) {
            CableLog.error(TAG, Log.getStackTraceString(e));
            ipcCallback.callback(null);
            invokeResult = null;
        }

        return invokeResult;
    }

    /**
     * Same work as invokeAsync. The result is discarded because the Stub writes no reply for this
     * transaction.
     */
    @Override
    public void invokeAsyncOneWay(IPCInvocation invocation) throws RemoteException {
        invokeAsync(invocation);
    }
}
