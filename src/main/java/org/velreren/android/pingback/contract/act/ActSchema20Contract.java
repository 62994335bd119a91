/*
 * Builds the type-20 act pingback sent to "/act" with schema enabled, reusing instances through a
 * two-slot pool. obtain applies the fixed settings and assigns type "20". Setters chain on the
 * same instance to fill page, block, seat, position, resource and the shared bstp, ce and hu
 * fields. addContractParams writes them under short names and then appends the Qyidv2Appender and
 * per-pingback appender values. reset clears all fields and releases the instance.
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
public final class ActSchema20Contract extends ActSchema20BaseContract {

    private ActSchema20Contract(){}

    @PingbackKeep
    public static ActSchema20Contract obtain() {
        // acquire gives null when no idle instance is pooled, so a new one is constructed.
        ActSchema20Contract common = pool.acquire();
        if (common == null) {
            common = new ActSchema20Contract();
        }
        common.prepareDefaults();
        // There is no setter for type and reset nulls it, so it is set on every obtain; a recycled
        // instance then again carries "20", the value its KeyField declares.
        common.type = "20";
        return common;
    }

    @PingbackKeep
    public ActSchema20Contract setBlock(String block) {
        this.block = block;
        return this;
    }

    @PingbackKeep
    public ActSchema20Contract setBstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public ActSchema20Contract setContentEntry(String contentEntry) {
        this.contentEntry = contentEntry;
        return this;
    }

    @PingbackKeep
    public ActSchema20Contract setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
        return this;
    }

    @PingbackKeep
    public ActSchema20Contract setPosition(String position) {
        this.position = position;
        return this;
    }

    /**
     * Sets the "r" parameter.
     * @param resource r
     * @return this pingback
     */
    @PingbackKeep
    public ActSchema20Contract setResource(String resource) {
        this.resource = resource;
        return this;
    }

    @PingbackKeep
    public ActSchema20Contract setResourcePage(String resourcePage) {
        this.resourcePage = resourcePage;
        return this;
    }

    @PingbackKeep
    public ActSchema20Contract setResourceSeat(String resourceSeat) {
        this.resourceSeat = resourceSeat;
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
        p.addParamIfNotContains("block", block);
        p.addParamIfNotContains("rseat", resourceSeat);
        p.addParamIfNotContains("position", position);
        // resource is written as "r", and the three fields from ActSchemaBaseContract follow as
        // "bstp", "ce" and "hu".
        p.addParamIfNotContains("r", resource);
        p.addParamIfNotContains("bstp", bstp);
        p.addParamIfNotContains("ce", contentEntry);
        p.addParamIfNotContains("hu", hotUrl);
        p.appendParameters(Qyidv2Appender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }

    @Override
    protected String[] getParamKeys() {
        // Returns values, not names, in KeyField signature order. With resourcePage "home", block
        // "b1" and resourceSeat "s1" the result is {"20", "home", "b1", "s1"}.
        return new String[]{type, resourcePage, block, resourceSeat};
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
        // schemaEnabled is true here, matching enableSchema = true on ActSchemaBaseContract.
        schemaEnabled = true;
    }

    @Override
    protected void reset() {
        super.reset();
        type = null;
        resourcePage = null;
        block = null;
        resourceSeat = null;
        position = null;
        resource = null;
        bstp = null;
        // The inherited bstp, contentEntry and hotUrl are cleared here too, since
        // ActSchemaBaseContract has no reset of its own.
        contentEntry = null;
        hotUrl = null;
        try {
            // A second release of the same instance throws IllegalStateException, which is
            // ignored; with both slots full the instance is dropped.
            pool.release(this);
        } catch (IllegalStateException ignored) {
            // already in the pool
        }
    }

    private static String cachedUrl;

    @Override
    protected String getUrlPath() {
        if (cachedUrl == null) {
            // Cached in a static field on first use, so later calls skip getDeviceInfo.
            cachedUrl = PingbackManager2.getDeviceInfo() + "/act";
        }
        return cachedUrl;
    }


    private static final Pools.SimplePool<ActSchema20Contract> pool = new Pools.SimplePool<>(2);
}
