/*
 * Builds a pooled startup-exit report whose event id is "14". obtain reuses or creates an
 * instance, restores the send defaults and sets the id, and setOs, setRe and setTm fill the
 * platform, reason and timestamp fields. addContractParams writes these as "t", "os", "re" and
 * "tm" and then runs two parameter appenders. reset clears the fields and returns the instance to
 * a static pool of size defaultPoolSize, so it must not be used afterwards.
 */
package org.velreren.android.pingback.contract.startup;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.internal.PingbackDefaults;
import org.velreren.android.pingback.legacyparams.PrimaryParamsAppender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

@Deprecated
public final class StartupExitPingback extends StartupExitBase {
    private static final Pools.SimplePool<StartupExitPingback> pool
            = new Pools.SimplePool<>(PingbackDefaults.defaultPoolSize);

    private static String cachedBaseUrl;

    private StartupExitPingback() {
    }

    @PingbackKeep
    public static StartupExitPingback obtain() {
        StartupExitPingback pb = pool.acquire();
        if (pb == null) {
            pb = new StartupExitPingback();
        }

        pb.prepareDefaults();
        // Must be set again on each obtain because reset nulls it; the value matches the KeyField
        // value declared in StartupExitBase.
        pb.eventId = "14";
        return pb;
    }

    @PingbackKeep
    public StartupExitPingback setOs(String os) {
        this.platform = os;
        return this;
    }

    @PingbackKeep
    public StartupExitPingback setRe(String re) {
        this.reason = re;
        return this;
    }

    @PingbackKeep
    public StartupExitPingback setTm(String tm) {
        this.timestamp = tm;
        return this;
    }

    @Override
    protected void addContractParams(@NonNull Pingback pb) {
        // The base contract parameters are added before the four fields of this class.
        super.addContractParams(pb);

        pb.addParamIfNotContains("t", eventId);
        pb.addParamIfNotContains("os", platform);
        pb.addParamIfNotContains("re", reason);
        pb.addParamIfNotContains("tm", timestamp);

        pb.appendParameters(PrimaryParamsAppender.getInstance(), true);
        pb.appendParameters(ParameterAppenderHolder.get(pb), true);
    }

    @Override
    protected String[] getParamKeys() {
        // The array holds the event id, which is "14" after obtain and null once reset has run.
        return new String[]{eventId};
    }

    @Override
    protected String getUrlPath() {
        // Built once per process from the device info plus "/b" and then shared by all instances
        // of this class.
        if (cachedBaseUrl == null) {
            cachedBaseUrl = PingbackManager2.getDeviceInfo() + "/b";
        }
        return cachedBaseUrl;
    }

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        // These settings override the base defaults: batched POST sending, no retries, no delay
        // and guaranteed set to true.
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        retry = 0;
        delayMillis = 0;
        guaranteed = true;
        schemaEnabled = false;
    }

    @Override
    protected void reset() {
        super.reset();
        eventId = null;
        platform = null;
        reason = null;
        timestamp = null;

        // Swallows the IllegalStateException that SimplePool throws when the same instance is
        // released twice; if the pool is full, the instance is dropped.
        try {
            pool.release(this);
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public String getName() {
        return "startupexit_pbcldctr";
    }
}
