/*
 * Builds the type-22 act pingback sent to "/act" with schema enabled, reusing instances through a
 * two-slot pool. obtain applies the fixed settings and sets type "22". Setters fill the page, the
 * three extra fields and the shared bstp, ce and hu fields. addContractParams writes them under
 * short names and appends the Qyidv2Appender and per-pingback appender values. reset clears
 * everything and releases the instance.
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
public final class ActSchema22Contract extends ActSchema22BaseContract {

    private ActSchema22Contract(){}

    @PingbackKeep
    public static ActSchema22Contract obtain() {
        // No idle pooled instance gives null here, so a new one is made.
        ActSchema22Contract common = pool.acquire();
        if (common == null) {
            common = new ActSchema22Contract();
        }
        common.prepareDefaults();
        // reset nulls type and there is no setter for it, so it is assigned on every obtain to the
        // KeyField value "22".
        common.type = "22";
        return common;
    }

    @PingbackKeep
    public ActSchema22Contract setBstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public ActSchema22Contract setContentEntry(String contentEntry) {
        this.contentEntry = contentEntry;
        return this;
    }

    @PingbackKeep
    public ActSchema22Contract setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
        return this;
    }

    @PingbackKeep
    public ActSchema22Contract setResourcePage(String resourcePage) {
        this.resourcePage = resourcePage;
        return this;
    }

    @PingbackKeep
    public ActSchema22Contract setExtraS2(String extraS2) {
        this.extraS2 = extraS2;
        return this;
    }

    @PingbackKeep
    public ActSchema22Contract setExtraS3(String extraS3) {
        this.extraS3 = extraS3;
        return this;
    }

    @PingbackKeep
    public ActSchema22Contract setExtraS4(String extraS4) {
        this.extraS4 = extraS4;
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
        // extraS2 to extraS4 go out as "s2", "s3" and "s4", the same names ActContract2 uses for
        // its extra fields.
        p.addParamIfNotContains("s2", extraS2);
        p.addParamIfNotContains("s3", extraS3);
        p.addParamIfNotContains("s4", extraS4);
        p.addParamIfNotContains("bstp", bstp);
        p.addParamIfNotContains("ce", contentEntry);
        p.addParamIfNotContains("hu", hotUrl);
        p.appendParameters(Qyidv2Appender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }

    @Override
    protected String[] getParamKeys() {
        // Only two values: resourcePage "home" gives {"22", "home"}. The extra fields never affect
        // the key array.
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
        extraS2 = null;
        extraS3 = null;
        extraS4 = null;
        bstp = null;
        contentEntry = null;
        hotUrl = null;
        // A repeated release throws IllegalStateException and is ignored; a full pool drops the
        // instance.
        try {
            pool.release(this);
        } catch (IllegalStateException ignored) {
            // already in the pool
        }
    }

    private static String cachedUrl;

    @Override
    protected String getUrlPath() {
        if (cachedUrl == null) {
            // Computed on the first call and then reused, so getDeviceInfo is not read again.
            cachedUrl = PingbackManager2.getDeviceInfo() + "/act";
        }
        return cachedUrl;
    }


    private static final Pools.SimplePool<ActSchema22Contract> pool = new Pools.SimplePool<>(2);
}
