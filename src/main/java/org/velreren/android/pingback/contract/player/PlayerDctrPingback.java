/*
 * Builds a pooled, reusable player report whose key is "2". obtain takes an instance from a small
 * static pool or creates one, restores the send defaults and sets the key, and the chained setters
 * fill inherited string fields. addContractParams copies those fields into the outgoing Pingback
 * under their wire names and then runs two parameter appenders. reset clears the same fields and
 * hands the instance back to the pool, so a caller must not touch it afterwards because a later
 * obtain may return it again.
 */
package org.velreren.android.pingback.contract.player;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.internal.PingbackDefaults;
import org.velreren.android.pingback.legacyparams.PrimaryParamsAppender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

@Deprecated
public final class PlayerDctrPingback extends PlayerTypeBase {
    /**
     * Holds at most PingbackDefaults.defaultPoolSize (2) released instances; acquire returns null
     * when the pool is empty, and obtain then allocates a new instance.
     */
    private static final Pools.SimplePool<PlayerDctrPingback> pool
            = new Pools.SimplePool<>(PingbackDefaults.defaultPoolSize);

    /**
     * Static, so the path is built once per process for this class on the first getUrlPath call
     * and shared by every instance.
     */
    private static String cachedBaseUrl;

    /**
     * Private, so instances come only from obtain and take part in pooling.
     */
    private PlayerDctrPingback() {
    }

    @PingbackKeep
    public static PlayerDctrPingback obtain() {
        PlayerDctrPingback pb = pool.acquire();
        if (pb == null) {
            pb = new PlayerDctrPingback();
        }

        // Runs for both fresh and recycled instances, so flags changed during a previous use are
        // restored before the instance is handed out.
        pb.prepareDefaults();
        // Needed on every obtain because reset nulls key; the same value is sent as "t" and is the
        // only entry in getParamKeys.
        pb.key = "2";
        return pb;
    }

    @PingbackKeep
    public PlayerDctrPingback setC1(String c1) {
        this.c1 = c1;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setClt(String clt) {
        this.clt = clt;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setDuby(String duby) {
        this.duby = duby;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setHt(String ht) {
        this.ht = ht;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setHu(String hu) {
        this.hu = hu;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setIsdm(String isdm) {
        this.isdm = isdm;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setPs2(String ps2) {
        this.ps2 = ps2;
        return this;
    }

    /**
     * setPs3 writes the field ps3b, which is sent as "ps3", while setS3 writes the field ps3,
     * which is sent as "s3".
     */
    @PingbackKeep
    public PlayerDctrPingback setPs3(String ps3) {
        this.ps3b = ps3;
        return this;
    }

    /**
     * ps4b is sent as "ps4", while setS4 fills the field ps4, which is sent as "s4".
     */
    @PingbackKeep
    public PlayerDctrPingback setPs4b(String ps4) {
        this.ps4b = ps4;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setPt(String pt) {
        this.pt = pt;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setR(String r) {
        this.r = r;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setRa(String ra) {
        this.ra = ra;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setS2(String s2) {
        this.s2 = s2;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setS3(String s3) {
        this.ps3 = s3;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setS4(String s4) {
        this.ps4 = s4;
        return this;
    }

    @PingbackKeep
    public PlayerDctrPingback setStype(String stype) {
        this.stype = stype;
        return this;
    }

    /**
     * The value is stored in the inherited field secondary and sent as "tm".
     */
    @PingbackKeep
    public PlayerDctrPingback setTm(String tm) {
        this.secondary = tm;
        return this;
    }

    @Override
    protected void addContractParams(@NonNull Pingback pb) {
        // The base class adds its parameters before this class adds its own.
        super.addContractParams(pb);

        pb.addParamIfNotContains("t", key);
        pb.addParamIfNotContains("tm", secondary);
        pb.addParamIfNotContains("c1", c1);
        pb.addParamIfNotContains("r", r);
        pb.addParamIfNotContains("ve", ve);

        pb.addParamIfNotContains("ht", ht);
        pb.addParamIfNotContains("pt", pt);
        pb.addParamIfNotContains("hu", hu);
        pb.addParamIfNotContains("isdm", isdm);
        pb.addParamIfNotContains("duby", duby);
        pb.addParamIfNotContains("ra", ra);
        pb.addParamIfNotContains("clt", clt);
        pb.addParamIfNotContains("s2", s2);
        pb.addParamIfNotContains("s3", ps3);
        pb.addParamIfNotContains("s4", ps4);

        pb.addParamIfNotContains("ps2", ps2);
        pb.addParamIfNotContains("ps3", ps3b);
        pb.addParamIfNotContains("ps4", ps4b);

        pb.addParamIfNotContains("stype", stype);

        // The appenders run after every contract field has been added, and the second appender is
        // looked up for this particular pingback through ParameterAppenderHolder.get(pb).
        pb.appendParameters(PrimaryParamsAppender.getInstance(), true);
        pb.appendParameters(ParameterAppenderHolder.get(pb), true);
    }

    @PingbackKeep
    public PlayerDctrPingback setVe(String ve) {
        this.ve = ve;
        return this;
    }

    @Override
    protected String[] getParamKeys() {
        // A one-element array holding the current key, which is "2" after obtain and null after
        // reset.
        return new String[]{key};
    }

    @Override
    protected String getUrlPath() {
        if (cachedBaseUrl == null) {
            cachedBaseUrl = PingbackManager2.getDeviceInfo() + "/b";
        }
        return cachedBaseUrl;
    }

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        // These assignments come after super.prepareDefaults, so they override it: batched POST
        // sending, no retries, no delay, guaranteed set to true and the schema turned off.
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

        // Clearing the fields before release means a recycled instance starts empty, and obtain
        // then sets the key again.
        key = null;
        secondary = null;
        c1 = null;
        r = null;
        ve = null;

        ht = null;
        pt = null;
        hu = null;
        isdm = null;
        duby = null;
        ra = null;
        clt = null;
        s2 = null;
        ps3 = null;
        ps4 = null;

        ps2 = null;
        ps3b = null;
        ps4b = null;

        stype = null;

        // SimplePool.release throws IllegalStateException when this instance is already in the
        // pool, for example after a second reset, and that exception is swallowed here. When the
        // pool is full, release returns false and the instance is simply not kept.
        try {
            pool.release(this);
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public String getName() {
        return "player_pbcldctr";
    }
}
