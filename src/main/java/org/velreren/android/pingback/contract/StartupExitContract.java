/*
 * Builds the deprecated startup and exit pingback from a two-slot pool. obtain reuses or creates
 * an instance and applies the fixed settings. Setters fill type, platform, reason and timestamp,
 * and addContractParams writes them as "t", "os", "re" and "tm" before appending the primary and
 * per-pingback parameter appenders. reset clears the four fields and returns the instance to the
 * pool, and the URL path is built once from the device info plus "/b".
 */
package org.velreren.android.pingback.contract;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.PrimaryParamsAppender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

@Deprecated
public final class StartupExitContract extends StartupExitBaseContract {

    private StartupExitContract() {
    }

    @PingbackKeep
    public static StartupExitContract obtain() {
        // A null from acquire means no idle instance is pooled, so a new one is made.
        StartupExitContract common = pool.acquire();
        if (common == null) {
            common = new StartupExitContract();
        }
        common.prepareDefaults();
        return common;
    }

    @PingbackKeep
    public StartupExitContract setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    @PingbackKeep
    public StartupExitContract setReason(String reason) {
        this.reason = reason;
        return this;
    }

    @PingbackKeep
    public StartupExitContract setType(String type) {
        this.type = type;
        return this;
    }

    @PingbackKeep
    public StartupExitContract setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public String getName() {
        return "startupexit_pbcldctr";
    }

    @Override
    protected void addContractParams(@NonNull Pingback p) {
        super.addContractParams(p);
        p.addParamIfNotContains("t", type);
        p.addParamIfNotContains("os", platform);
        p.addParamIfNotContains("re", reason);
        p.addParamIfNotContains("tm", timestamp);
        p.appendParameters(PrimaryParamsAppender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }

    @Override
    protected String[] getParamKeys() {
        // Only type is a key, matching the single KeyField in the base class. For type "1" the
        // result is {"1"}, and an unset type gives {null}.
        return new String[]{type};
    }

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        retry = 0;
        delayMillis = 0;
        // This is the only contract here that sets guaranteed to true, matching guarantee = true
        // in the base class annotation.
        guaranteed = true;
        schemaEnabled = false;
    }

    @Override
    protected void reset() {
        super.reset();
        type = null;
        platform = null;
        reason = null;
        timestamp = null;
        // Releasing an instance that is already pooled throws IllegalStateException, which is
        // ignored so a repeated reset does no harm. A full pool drops the instance.
        try {
            pool.release(this);
        } catch (IllegalStateException ignored) {
            // already in the pool
        }
    }

    private static String cachedUrl;

    @Override
    protected String getUrlPath() {
        // Built on first use and shared by all instances, so later calls do not read the device
        // info again.
        if (cachedUrl == null) {
            cachedUrl = PingbackManager2.getDeviceInfo() + "/b";
        }
        return cachedUrl;
    }

    private static final Pools.SimplePool<StartupExitContract> pool = new Pools.SimplePool<>(2);
}
