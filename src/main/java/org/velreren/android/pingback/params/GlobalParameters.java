/*
 * Keeps process-wide parameters that are copied onto pingbacks, both as fixed values and as
 * getters read at copy time. Every static method forwards to one shared ParameterStore, so
 * anything added from any thread applies to each later applyTo until it is removed. Writes take
 * the store's write lock and applyTo holds the read lock, so several pingbacks can be filled at
 * once while additions wait.
 */
package org.velreren.android.pingback.params;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.velreren.android.pingback.Pingback;

/**
 * 全局Pingback参数配置类，支持静态参数值以及通过{@link StringParamGetter}延迟获取的参数值
 */
public class GlobalParameters {
    /**
     * The single store behind every static method; it lives for the whole process.
     */
    private static final ParameterStore store = new ParameterStore();

    private GlobalParameters() {
    }

    /**
     * 添加通用/全局Pingback参数，参数名或参数值为空时忽略
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void addParam(String key, String value) {
        store.put(key, value);
    }

    /**
     * 添加String型Pingback参数获取器，在{@link #applyTo(Pingback)}时通过{@link StringParamGetter#get()}
     * 获取该参数值，并添加到{@link Pingback}中
     *
     * @param key    Pingback参数Key
     * @param getter String型参数获取器
     */
    public static void addParamGetter(String key, StringParamGetter getter) {
        store.putGetter(key, getter);
    }

    /**
     * 添加通用/全局Pingback参数
     * <p>
     * 该方法一次性地将参数添加到参数存储区，可避免
     * 使用多次单个{@link #addParam(String, String)}调用而导致的读写锁争抢
     *
     * @param params 待添加的通用参数Map
     */
    public static void addParams(Map<String, String> params) {
        store.putAll(params);
    }

    /**
     * 将全局配置的Pingback参数添加到该{@link Pingback}中
     *
     * @param pingback 待添加的Pingback对象
     */
    public static void applyTo(@NonNull Pingback pingback) {
        store.appendTo(pingback);
    }

    /**
     * 移除已添加的通用参数及同名参数获取器
     *
     * @param key 待移除参数Key
     */
    public static void removeParam(String key) {
        store.remove(key);
    }

    /**
     * Fixed values and getters sit in separate maps, so one key can be in both at once.
     */
    public static class ParameterStore {
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, StringParamGetter> getters = new HashMap<>(2);
        private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

        public void put(String key, String value) {
            // Empty keys or values are dropped before locking, so put("k", "") adds nothing and
            // leaves any existing value for k in place.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            lock.writeLock().lock();
            try {
                params.put(key, value);
            } finally {
                lock.writeLock().unlock();
            }
        }

        public void putGetter(String key, StringParamGetter getter) {
            if (TextUtils.isEmpty(key) || getter == null) {
                return;
            }
            lock.writeLock().lock();
            try {
                getters.put(key, getter);
            } finally {
                lock.writeLock().unlock();
            }
        }

        /**
         * Takes one write lock for the whole map. Entries are copied as given, without the empty
         * checks that put applies.
         */
        public void putAll(Map<String, String> generalParams) {
            if (generalParams == null || generalParams.isEmpty()) {
                return;
            }
            lock.writeLock().lock();
            try {
                for (Map.Entry<String, String> entry :
                        generalParams.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        public void appendTo(@NonNull Pingback pingback) {
            if (params.isEmpty() && getters.isEmpty()) {
                return;
            }
            lock.readLock().lock();
            try {
                // Fixed values go first and getters second, so when a key is in both maps the
                // fixed value reaches addParamIfNotContains first.
                if (!params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        pingback.addParamIfNotContains(entry.getKey(), entry.getValue());
                    }
                }
                if (!getters.isEmpty()) {
                    for (Map.Entry<String, StringParamGetter> entry : getters.entrySet()) {
                        // get() runs on every apply while the read lock is held, so the value can
                        // change between pingbacks, and a slow getter holds up writers.
                        pingback.addParamIfNotContains(entry.getKey(), entry.getValue().get());
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        public void remove(String key) {
            if (TextUtils.isEmpty(key) || (!params.containsKey(key) && !getters.containsKey(key))) {
                return;
            }
            lock.writeLock().lock();
            try {
                // The key is cleared from both maps, so removeParam drops the fixed value and any
                // getter of that name together.
                params.remove(key);
                getters.remove(key);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }
}
