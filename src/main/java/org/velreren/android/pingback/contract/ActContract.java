/*
 * Pooled, fluent builder for '/act' pingbacks. obtain takes an idle instance from a pool of up to
 * two, or creates a new one, and applies this contract's defaults. The setters fill the fields
 * declared in BaseActContract, and send, inherited from BaseContract, hands the contract to a
 * manager. During assemble, getUrlPath supplies the path and addContractParams maps each field to
 * its query key before the two appenders run. recycle calls reset, which clears every field and
 * returns the instance to the pool, so a contract must not be touched after recycle.
 */
package org.velreren.android.pingback.contract;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.Qyidv2Appender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

/**
 * This class represents a general act type pingback contract which can be used without writing code.
 * It is recommended to use {@link #obtain()}, which prepares the default fields, instead of
 * building it from blank
 * <p>
 * The method style in this contract is fluent thus you can chain method calls.
 * You also need to call {@link ActContract#send()}  method at any time if you want to send it.
 * Example:
 * </p><pre><code>
 *      // fluent style
 *      ActContract pb =
 *      ActContract.obtain() // default fields are prepared
 *                 .setS2("123")
 *                 .setCe("1234567890")
 *                 .addParam("rpage", "pageA") // add custom string param
 *      pb.send();
 * </code></pre>
 *
 */
@Deprecated
public final class ActContract extends BaseActContract {

    private ActContract() {

    }

    /**
     * Holds at most two idle instances. obtain takes from this pool and reset puts cleared
     * instances back; any instance beyond two is simply not kept.
     */
    private static final Pools.SimplePool<ActContract> pool = new Pools.SimplePool<>(2);

    /**
     * Shared by all instances and built on the first getUrlPath call. The device-info prefix is
     * therefore read once per process, and later changes to it do not reach this value.
     */
    private static String actUrl;

    @PingbackKeep
    public static ActContract obtain() {
        // A pooled instance has already been cleared by reset. prepareDefaults must still run on
        // it, because reset restores the general defaults, for example retry back to -1 and
        // schemaEnabled to false, which this contract overrides.
        ActContract pingback = pool.acquire();
        if (pingback == null) {
            pingback = new ActContract();
        }
        pingback.prepareDefaults();
        return pingback;
    }

    @PingbackKeep
    public ActContract setBlock(String block) {
        this.block = block;
        return this;
    }

    @PingbackKeep
    public ActContract setBstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public ActContract setCe(String ce) {
        this.ce = ce;
        return this;
    }

    @PingbackKeep
    public ActContract setHu(String hu) {
        this.hu = hu;
        return this;
    }

    @PingbackKeep
    public ActContract setItemList(String itemlist) {
        this.itemlist = itemlist;
        return this;
    }

    @PingbackKeep
    public ActContract setPosition(String position) {
        this.position = position;
        return this;
    }

    @PingbackKeep
    public ActContract setR(String r) {
        this.r = r;
        return this;
    }

    @PingbackKeep
    public ActContract setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    @PingbackKeep
    public ActContract setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    @PingbackKeep
    public ActContract setS2(String s2) {
        this.s2 = s2;
        return this;
    }

    @PingbackKeep
    public ActContract setS3(String s3) {
        this.s3 = s3;
        return this;
    }

    @PingbackKeep
    public ActContract setS4(String s4) {
        this.s4 = s4;
        return this;
    }

    @PingbackKeep
    public ActContract setType(String type) {
        this.type = type;
        return this;
    }

    @PingbackKeep
    public ActContract setTm(String tm) {
        this.tm = tm;
        return this;
    }


    @Override
    protected void addContractParams(@NonNull Pingback pingback) {
        // Runs from applyParams before the user params are added. Each field is added only when
        // its key is not already present, and the type field is sent under key "t". The Qyidv2
        // appender runs before the holder's appender for this pingback.
        super.addContractParams(pingback);
        pingback.addParamIfNotContains("t", type);
        pingback.addParamIfNotContains("rpage", rpage);
        pingback.addParamIfNotContains("bstp", bstp);
        pingback.addParamIfNotContains("ce", ce);
        pingback.addParamIfNotContains("hu", hu);
        pingback.addParamIfNotContains("block", block);
        pingback.addParamIfNotContains("position", position);
        pingback.addParamIfNotContains("rseat", rseat);
        pingback.addParamIfNotContains("r", r);
        pingback.addParamIfNotContains("s2", s2);
        pingback.addParamIfNotContains("s3", s3);
        pingback.addParamIfNotContains("s4", s4);
        pingback.addParamIfNotContains("itemlist", itemlist);
        pingback.addParamIfNotContains("tm", tm);

        pingback.appendParameters(Qyidv2Appender.getInstance(), true);
        pingback.appendParameters(ParameterAppenderHolder.get(pingback), true);
    }

    @Override
    protected String getUrlPath() {
        if (actUrl == null) {
            actUrl = PingbackManager2.getDeviceInfo() + "/act";
        }
        return actUrl;
    }

    @Override
    protected void prepareDefaults() {
        // Overrides the base values. Retry and delay are set to 0, and assemble only applies them
        // when they are positive, so neither is enabled. Schema is switched on for this contract.
        super.prepareDefaults();
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        retry = 0;
        delayMillis = 0L;
        guaranteed = false;
        schemaEnabled = true;
    }

    @Override
    protected void reset() {
        // The base options and params are cleared first, then the contract fields. Only after that
        // is the instance handed to the pool, so a later obtain never sees values left from the
        // previous use.
        super.reset();
        type = null;
        rpage = null;
        bstp = null;
        ce = null;
        hu = null;
        block = null;
        position = null;
        rseat = null;
        r = null;
        s2 = null;
        s3 = null;
        s4 = null;
        itemlist = null;
        tm = null;
        try {
            // SimplePool.release throws IllegalStateException when the same instance is already
            // pooled, for example if recycle runs twice; that case is ignored. When the pool is
            // full, release returns false and the instance is dropped.
            pool.release(this);
        } catch (IllegalStateException e) {
            // ignore rejected error
        }
    }

    @Override
    public String getName() {
        // Matches the name declared in BaseActContract's annotation; assemble copies it onto the
        // Pingback.
        return "act_pbcldctr";
    }
}
