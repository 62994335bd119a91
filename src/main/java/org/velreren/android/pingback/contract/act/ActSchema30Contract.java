/*
 * Builds the type-30 act pingback sent to "/act" with schema enabled, reusing instances through a
 * two-slot pool. obtain applies the fixed settings and sets type "30". Setters fill the page, the
 * time and the shared bstp, ce and hu fields. addContractParams writes them under short names and
 * appends the Qyidv2Appender and per-pingback appender values. reset nulls them and returns the
 * instance to the pool.
 */
package org.velreren.android.pingback.contract.act;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.Qyidv2Appender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

@Deprecated
public final class ActSchema30Contract extends ActSchema30BaseContract {

    private ActSchema30Contract(){}

    @PingbackKeep
    public static ActSchema30Contract obtain() {
        // null means the pool is empty, so a fresh instance is constructed.
        ActSchema30Contract common = pool.acquire();
        if (common == null) {
            common = new ActSchema30Contract();
        }
        common.prepareDefaults();
        // Set on every obtain because reset clears type and no setter exists; "30" matches the
        // KeyField value.
        common.type = "30";
        return common;
    }

    @PingbackKeep
    public ActSchema30Contract setBstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public ActSchema30Contract setContentEntry(String contentEntry) {
        this.contentEntry = contentEntry;
        return this;
    }

    @PingbackKeep
    public ActSchema30Contract setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
        return this;
    }

    @PingbackKeep
    public ActSchema30Contract setResourcePage(String resourcePage) {
        this.resourcePage = resourcePage;
        return this;
    }

    @PingbackKeep
    public ActSchema30Contract setTime(String time) {
        this.time = time;
        return this;
    }

    @Override
    public String getName() {
        return "act_pbcldctr";
    }

    @Override
    protected void addContractParams(@NonNull Pingback p) {
        super.addContractParams(p);
        p.addParamIfNotContains("t", type);
        p.addParamIfNotContains("rpage", resourcePage);
        // time is sent as "tm", the same name the startup-exit contract uses for its timestamp.
        p.addParamIfNotContains("tm", time);
        p.addParamIfNotContains("bstp", bstp);
        p.addParamIfNotContains("ce", contentEntry);
        p.addParamIfNotContains("hu", hotUrl);
        p.appendParameters(Qyidv2Appender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }

    @Override
    protected String[] getParamKeys() {
        // Two values in signature order: resourcePage "home" gives {"30", "home"}.
        return new String[]{type, resourcePage};
    }

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        retry = 0;
        delayMillis = 0;
        guaranteed = false;
        // Same fixed settings as the other /act schema contracts.
        schemaEnabled = true;
    }

    @Override
    protected void reset() {
        super.reset();
        type = null;
        resourcePage = null;
        time = null;
        bstp = null;
        contentEntry = null;
        hotUrl = null;
        try {
            // Releasing an already pooled instance throws IllegalStateException, which is ignored;
            // if both slots are full the instance is dropped.
            pool.release(this);
        } catch (IllegalStateException ignored) {
            // already in the pool
        }
    }

    private static String cachedUrl;

    @Override
    protected String getUrlPath() {
        if (cachedUrl == null) {
            // Built once on first use and shared, so later calls skip getDeviceInfo.
            cachedUrl = PingbackManager2.getDeviceInfo() + "/act";
        }
        return cachedUrl;
    }


    private static final Pools.SimplePool<ActSchema30Contract> pool = new Pools.SimplePool<>(2);
}
