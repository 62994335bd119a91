/*
 * Builds the type-21 act pingback sent to "/act" with schema enabled, recycling instances through
 * a two-slot pool. obtain applies the fixed settings and sets type "21". Chained setters fill
 * page, block, position, item list and the shared bstp, ce and hu fields. addContractParams writes
 * them under short names and appends the Qyidv2Appender and per-pingback appender values. reset
 * nulls every field before returning the instance to the pool.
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
public final class ActSchema21Contract extends ActSchema21BaseContract {

    private ActSchema21Contract(){}

    @PingbackKeep
    public static ActSchema21Contract obtain() {
        // A null result means the pool holds no idle instance, so one is created.
        ActSchema21Contract common = pool.acquire();
        if (common == null) {
            common = new ActSchema21Contract();
        }
        common.prepareDefaults();
        // Set on each obtain because reset nulls type and no setter exists for it; "21" matches
        // the KeyField value.
        common.type = "21";
        return common;
    }

    @PingbackKeep
    public ActSchema21Contract setBlock(String block) {
        this.block = block;
        return this;
    }

    @PingbackKeep
    public ActSchema21Contract setBstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public ActSchema21Contract setContentEntry(String contentEntry) {
        this.contentEntry = contentEntry;
        return this;
    }

    @PingbackKeep
    public ActSchema21Contract setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
        return this;
    }

    @PingbackKeep
    public ActSchema21Contract setItemList(String itemList) {
        this.itemList = itemList;
        return this;
    }

    @PingbackKeep
    public ActSchema21Contract setPosition(String position) {
        this.position = position;
        return this;
    }

    @PingbackKeep
    public ActSchema21Contract setResourcePage(String resourcePage) {
        this.resourcePage = resourcePage;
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
        p.addParamIfNotContains("position", position);
        // itemList is written as "itemlist", a field that no other contract here sends.
        p.addParamIfNotContains("itemlist", itemList);
        p.addParamIfNotContains("bstp", bstp);
        p.addParamIfNotContains("ce", contentEntry);
        p.addParamIfNotContains("hu", hotUrl);
        p.appendParameters(Qyidv2Appender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }

    @Override
    protected String[] getParamKeys() {
        // Three values in signature order, for example {"21", "home", "b1"} for resourcePage
        // "home" and block "b1". Unlike type 20, there is no seat.
        return new String[]{type, resourcePage, block};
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
        // Same fixed settings as the other /act schema contracts, including schemaEnabled true to
        // match the base annotation.
        schemaEnabled = true;
    }

    @Override
    protected void reset() {
        super.reset();
        type = null;
        resourcePage = null;
        block = null;
        position = null;
        itemList = null;
        bstp = null;
        contentEntry = null;
        hotUrl = null;
        // Releasing an already pooled instance throws IllegalStateException, which is ignored;
        // when both slots are taken the instance is dropped.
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
            // Built once and reused by every instance, so the device info is read only on the
            // first call.
            cachedUrl = PingbackManager2.getDeviceInfo() + "/act";
        }
        return cachedUrl;
    }


    private static final Pools.SimplePool<ActSchema21Contract> pool = new Pools.SimplePool<>(2);
}
