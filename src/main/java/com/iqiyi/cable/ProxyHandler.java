/*
 * InvocationHandler behind each CableApi proxy, bound to a target process name and a module class
 * name. A call takes the async path when its last argument is a ResultCallback2, possibly after a
 * callback swap; otherwise it takes the sync path. Both paths get the provider's binder from a
 * static per-process cache, or by querying CableProvider's URI and unwrapping the cursor, then
 * send an IPCInvocation through IPCable. Async calls keep the callback in a static registry under
 * its hashCode and send only the number; CallbackBridge later calls deliverCallback to take and
 * run it. Failures return the initializer's default for the method's return type, and async
 * failures also deliver null to the callback.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.ProcessUtils;
import com.iqiyi.cable.util.ThreadUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * InvocationHandler to access for component
 */
class ProxyHandler implements InvocationHandler {
    private static final String TAG = "Handler";
    /**
     * Target process name, used as the binder cache key and to build the provider URI.
     */
    private final String name;
    /**
     * Class name the provider process resolves and runs.
     */
    private final String moduleName;

    /**
     * Callbacks with the same id form a list. Each delivery removes the oldest one, and the entry
     * is dropped once the list is empty. A second delivery for an id that had one callback finds
     * nothing and returns null.
     */
    private static ResultCallback2 takeCallback(int id) {
        ResultCallback2 callback = null;
        synchronized (callbackRegistry) {
            List<ResultCallback2> list = callbackRegistry.get(id);
            if (list != null && !list.isEmpty()) {
                callback = list.remove(0);
                if (list.isEmpty()) {
                    callbackRegistry.remove(id);
                }
            }
        }
        return callback;
    }

    /**
     * Turns a callback object of another type into a ResultCallback2 so hasCallback can see it. A
     * null from the swap leaves args unchanged, so the call goes the sync way.
     */
    private void swapCallback(Object[] args) {
        CableInitializer.ICallbackSwap callbackSwap = CableInitializer.getCallbackSwap();
        if (callbackSwap != null) {
            ResultCallback2 callback = callbackSwap.swap(args[args.length - 1]);
            if (callback != null) {
                args[args.length - 1] = callback;
            }
        }
    }
    /**
     * SparseArray is not thread-safe, so every read and write locks on this object.
     */
    private static final SparseArray<List<ResultCallback2>> callbackRegistry = new SparseArray<>();

    private static void registerCallback(int id, ResultCallback2 callback) {
        synchronized (callbackRegistry) {
            List<ResultCallback2> list = callbackRegistry.get(id);
            if (list == null) {
                list = new ArrayList<>();
                callbackRegistry.put(id, list);
            }
            list.add(callback);
        }
    }

    /**
     * A null value is replaced by the default for the callback's generic type. For example, a
     * callback typed Integer gets the initializer's Integer default. With main-thread delivery
     * off, the callback runs on the calling thread: a binder thread for remote results, or the
     * caller's thread on local failure paths. With it on, the callback is posted to the main
     * thread unless already there.
     */
    static void deliverCallback(int id, Object value, String tag) {
        final ResultCallback2 callback = takeCallback(id);
        if (callback != null) {
            Object returnValue = value == null ? defaultValue(resolveReturnType(callback)) : value;
            if (!CableInitializer.getInstance().isMainThreadCallback()) {
                callback.onResult(returnValue);
            } else {
                if (ThreadUtils2.isMainThread()) {
                    callback.onResult(returnValue);
                } else {
                    final Object finalReturnValue = returnValue;
                    ThreadUtils2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(finalReturnValue);
                        }
                    });
                }
            }
        } else {
            CableLog.error(TAG, "mCallback null %s", tag);
        }
    }

    /**
     * Shared by every handler and keyed by process name. HashMap is not thread-safe, so all access
     * locks on it.
     */
    private static final Map<String, IBinder> binderCache = new HashMap<>();

    /**
     * A cached binder whose process has died is removed and null is returned, so the caller
     * fetches it again.
     */
    private IBinder getCachedBinder() {
        synchronized (binderCache) {
            if (binderCache.containsKey(name)) {
                IBinder binder = binderCache.get(name);
                if (isAlive(binder)) {
                    CableLog.debug(TAG, "getBinderFromCache");
                    return binder;
                } else {
                    binderCache.remove(name);
                }
            }
        }
        return null;
    }

    /**
     * Returns null on a null cursor, on any exception, which is logged, or when no binder is in
     * the extras. The cursor is closed in finally, after the binder has been read out, even on the
     * early return. A binder that is found is cached.
     */
    private IBinder fetchBinderFromProvider() {
        Cursor cursor = null;
        IBinder binder = null;
        CableLog.debug(TAG, "getBinderFromProvider");
        try {
            Uri contentUri = CableProvider.getUri(name);
            cursor = CableApi.getContext().getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                binder = CursorBridge.unwrap(cursor);
            } else {
                CableLog.warn(TAG, "bfp null," + contentUri);
                return null;
            }
        } catch (Exception e) {
            CableLog.error(TAG, "call CableProvider %s", e);
        } finally {
            if (cursor != null) cursor.close();
        }

        if (binder != null) {
            cacheBinder(binder);
        }
        return binder;
    }

    /**
     * Reads the type argument of the callback class's first generic interface, or of its generic
     * superclass when it has no interfaces. For an anonymous ResultCallback2<List<String>>, the
     * argument List<String> is parameterized, so its raw type List is returned.
     * ResultCallback2<String> gives String. A raw type or no type information gives Object.
     */
    private static Class<?> resolveReturnType(ResultCallback2 callback) {
        Type[] callbackGenericTypes = callback.getClass().getGenericInterfaces();
        if ((callbackGenericTypes == null || callbackGenericTypes.length == 0)
                && callback.getClass().getGenericSuperclass() instanceof ParameterizedType) {
            callbackGenericTypes = new Type[]{callback.getClass().getGenericSuperclass()};
        }
        Class<?> returnType = Object.class;

        if (callbackGenericTypes != null && callbackGenericTypes.length > 0
                && callbackGenericTypes[0] instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType)callbackGenericTypes[0];
            Type[] types = parameterizedType.getActualTypeArguments();
            if (types != null && types.length > 0) {
                if (types[0] instanceof ParameterizedType) {
                    parameterizedType = (ParameterizedType) types[0];
                    returnType = (Class<?>) parameterizedType.getRawType();
                } else if (types[0] instanceof Class) {
                    returnType = (Class<?>) types[0];
                }
            }
        }
        return returnType;
    }

    private static Object defaultValue(Class<?> returnType) {
        return CableInitializer.getInstance().getDefaultValue(returnType);
    }

    /**
     * Mode 1 uses binder when ProcessUtils.isPackageMatch holds for the process name, mode 2 when
     * it does not, mode 3 never, and any other mode always. When this returns false, callers still
     * fetch the binder if the process is running.
     */
    private boolean shouldUseBinder(String processName) {
        int processMode = CableInitializer.getInstance().getMode();
        switch (processMode) {
            case 1:
                return ProcessUtils.isPackageMatch(CableApi.getContext(), processName);
            case 2:
                return !ProcessUtils.isPackageMatch(CableApi.getContext(), processName);
            case 3:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns the provider's synchronous return value in two-way mode, null in one-way mode, and
     * the default for the method's return type on failure.
     */
    private Object invokeAsync(Method method, Object[] args) {
        final String methodName = method.getName();
        final String key = moduleName + "." + methodName;
        CableLog.debug(TAG, "invokeAsync " + key);

        final ResultCallback2 callback = (ResultCallback2) args[args.length - 1];
        // The callback is registered before any step that can fail, so each failure path can
        // deliver null through the same registry.
        final int callbackHC = callback.hashCode();
        registerCallback(callbackHC, callback);

        IBinder binder = getCachedBinder();

        if (binder == null) {
            // Skips the provider query when binder use is off and the process is not running, so
            // the callback gets null at once.
            if (shouldUseBinder(name) || ProcessUtils.isProcessRunning(CableApi.getContext(), name)) {
                binder = fetchBinderFromProvider();
            } else {
                CableLog.debug(TAG, "invokeAsync process not alive, %s", name);
                deliverCallback(callbackHC, null, key);
                return defaultValue(method.getReturnType());
            }
        }

        if (binder == null) {
            CableLog.debug(TAG, "invokeAsync binder null, %s", name);
            deliverCallback(callbackHC, null, key);
            return defaultValue(method.getReturnType());
        }

        IPCable ic = IPCable.Stub.asInterface(binder);
        // send the callback id in place of the callback
        args[args.length - 1] = callbackHC;

        Class[] realTypes = method.getParameterTypes();
        // The CallbackBridge singleton goes along as the callback binder, so the provider's
        // results come back to deliverCallback.
        final IPCInvocation invocation = IPCInvocation.createAsync(moduleName, methodName, args, realTypes,
                CallbackBridge.getInstance());

        IPCInvokeResult invocationResult;
        // In one-way mode nothing comes back, so only a local exception triggers a null delivery.
        boolean isOneWay = CableInitializer.getInstance().isOneWay();
        try {
            if (isOneWay) {
                ic.invokeAsyncOneWay(invocation);
                invocationResult = null;
            } else {
                invocationResult = ic.invokeAsync(invocation);
                // A null result means the provider refused the call or it threw. The null delivery
                // still makes the callback fire, with the default value.
                if (invocationResult == null) {
                    CableLog.warn(TAG, "Async invocationResult null, %s", key);
                    deliverCallback(callbackHC, null, key);
                    return defaultValue(method.getReturnType());
                } else {
                    return invocationResult.getValue();
                }
            }
        } catch (Exception e) {
            CableLog.error(TAG, "invokeAsync err %s\n%s", e, invocation);
            deliverCallback(callbackHC, null, key);
        } finally {
            invocation.recycle(); // Don't use invocation after that.
        }

        if(isOneWay) {
            return null;
        } else {
            return defaultValue(method.getReturnType());
        }
    }

    /**
     * Same way of getting the binder as invokeAsync, without a callback. The caller's thread
     * blocks until the provider returns.
     */
    private Object invokeSync(Method method, Object[] args) {
        IBinder binder = getCachedBinder();
        if (binder == null) {
            if (shouldUseBinder(name) || ProcessUtils.isProcessRunning(CableApi.getContext(), name)) {
                binder = fetchBinderFromProvider();
            } else {
                CableLog.debug(TAG, "invokeSync process not alive, %s", name);
                return defaultValue(method.getReturnType());
            }
        }

        if (binder == null) {
            CableLog.debug(TAG, "invokeSync binder null, %s", name);
            return defaultValue(method.getReturnType());
        }

        String mMethodName = method.getName();
        String key = moduleName + "." + mMethodName;
        CableLog.debug(TAG, "invokeSync " + key);

        IPCable ic = IPCable.Stub.asInterface(binder);
        Class[] realTypes = method.getParameterTypes();

        final IPCInvocation invocation = IPCInvocation.createSync(moduleName, mMethodName, args, realTypes);

        IPCInvokeResult invocationResult;
        try {
            invocationResult = ic.invoke(invocation);
            if (invocationResult == null) {
                CableLog.warn(TAG, "invocationResult null, %s", key);
                return defaultValue(method.getReturnType());
            } else {
                return invocationResult.getValue();
            }
        } catch (Exception e) {
            CableLog.error(TAG, "invokeSync err %s\n%s", e, invocation);
        } finally {
            invocation.recycle(); // Don't use invocation after that.
        }

        return defaultValue(method.getReturnType());
    }

    /**
     * May change args in place through the swap before checking. Null or empty args always mean
     * the sync path.
     */
    private boolean hasCallback(Object[] args) {
        if (args != null && args.length > 0) {
            swapCallback(args);
            if (args[args.length - 1] instanceof ResultCallback2) {
                return true;
            }
        }
        return false;
    }

    /**
     * isBinderAlive reports whether the process hosting the binder is still alive.
     */
    private boolean isAlive(IBinder binder) {
        return binder != null && binder.isBinderAlive();
    }

    /**
     * Cache the binder of the process and watch for its death
     */
    private void cacheBinder(IBinder binder) {
        // The first live binder for a process wins. linkToDeath makes DeathWatcher drop the entry
        // when that process dies. If linking throws, the entry stays, and getCachedBinder's
        // liveness check still clears it later.
        synchronized (binderCache) {
            if (!binderCache.containsKey(name) && isAlive(binder)) {
                binderCache.put(name, binder);
                try {
                    binder.linkToDeath(new DeathWatcher(name, binder), 0);
                } catch (RemoteException e) {
                    CableLog.error(TAG, "linkToDeath err %s", e);
                }
            }
        }
    }

    /**
     * One watcher per cached binder. It holds the key so it removes exactly the entry it was
     * linked for.
     */
    private static class DeathWatcher implements IBinder.DeathRecipient {
        private String cacheKey;
        private IBinder binder;

        private DeathWatcher(String cacheKey, IBinder binder) {
            this.cacheKey = cacheKey;
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            CableLog.debug(TAG, "binderDied %s", cacheKey);
            // Permit to load again.
            PreLoadManager.unmarkLoaded(cacheKey);
            synchronized (binderCache) {
                binderCache.remove(cacheKey);
            }
            // Unlinks after the entry is removed so the binder no longer keeps a reference to this
            // watcher.
            binder.unlinkToDeath(this, 0);
        }
    }

    ProxyHandler(String name, String moduleName) {
        this.name = name;
        this.moduleName = moduleName;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        return hasCallback(args) ? invokeAsync(method, args) : invokeSync(method, args);
    }
}
