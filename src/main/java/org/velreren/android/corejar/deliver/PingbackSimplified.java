/*
 * Fluent, pooled builder for an instant pingback. obtain takes an instance from a pool of up to
 * five or creates a new one. Callers then set the URL choice, the default-parameter flag and the
 * query parameters. send builds and fires the request, resets the fields and returns the instance
 * to the pool, so a caller must not keep or reuse an instance after send.
 */
package org.velreren.android.corejar.deliver;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

/**
 * mbd接口简化类，方便自定义调用
 */
public final class PingbackSimplified {

    private static final Pools.Pool<PingbackSimplified> pool = new Pools.SynchronizedPool<>(5);

    public static final String TYPE_20 = "20";
    public static final String TYPE_21 = "21";
    public static final String TYPE_22 = "22";

    private Map<String, String> params;
    private boolean useAltUrl;
    private boolean addDefaultParams;

    @NonNull
    private Pingback buildPingback() {
        // Adds bstp=0 only when no value was set, so a value from setBstp or put("bstp", …) takes
        // precedence.
        putDefault("bstp", "0");
        return Pingback
                .instantPingback()
                .initUrl(useAltUrl ? "http://stats.example/v5/alt/act" : "http://stats.example/v5/mbd/act")
                .initParameters(params)
                .setAddDefaultParams(addDefaultParams);
    }

    private PingbackSimplified() {
        params = new HashMap<>();
        useAltUrl = true;
        addDefaultParams = true;
    }

    public static PingbackSimplified obtain() {
        PingbackSimplified instance = pool.acquire();
        return instance == null ? new PingbackSimplified() : instance;
    }

    private void putDefault(String key, String value) {
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
    }

    /**
     * Assigns a new map instead of clearing the old one, so the map already passed to
     * initParameters is left as it was. Releasing an instance that is already in the pool throws
     * IllegalStateException, which is only logged; when the pool is full, release returns false
     * and the instance is dropped.
     */
    private void recycle() {
        params = new HashMap<>();
        useAltUrl = true;
        addDefaultParams = true;
        try {
            pool.release(this);
        } catch (IllegalStateException e) {
            DebugLog.d("PingbackSimplified", e.getMessage());
        }
    }

    public PingbackSimplified put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void send() {
        buildPingback().send();
        recycle();
    }

    public PingbackSimplified setAddDefaultParams(boolean addDefaultParams) {
        this.addDefaultParams = addDefaultParams;
        return this;
    }

    public PingbackSimplified setBlock(String block) {
        params.put("block", block);
        return this;
    }

    public PingbackSimplified setBstp(String bstp) {
        params.put("bstp", bstp);
        return this;
    }

    public PingbackSimplified setRpage(String rpage) {
        params.put("rpage", rpage);
        return this;
    }

    public PingbackSimplified setRseat(String rseat) {
        params.put("rseat", rseat);
        return this;
    }

    public PingbackSimplified setType(String type) {
        params.put("t", type);
        return this;
    }

    public PingbackSimplified setUseAltUrl(boolean useAltUrl) {
        this.useAltUrl = useAltUrl;
        return this;
    }
}
