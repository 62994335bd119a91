/*
 * Builds the deprecated act pingback from pooled, reusable instances. obtain takes an instance
 * from a two-slot pool or makes a new one, then applies the fixed send settings. Callers chain
 * setters, each of which stores one field and returns the same instance. addContractParams copies
 * those fields into the Pingback under short parameter names, and reset clears every field and
 * puts the instance back in the pool. Key values come from the inherited getParamKeys, which
 * depends on the type set here.
 */
package org.velreren.android.pingback.contract;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.SecondaryParamsAppender;

@Deprecated
public final class ActContract2 extends ActBaseContract {

    /**
     * Private, so instances come only from obtain and every live instance takes part in the pool
     * cycle.
     */
    private ActContract2() {
    }

    @PingbackKeep
    public static ActContract2 obtain() {
        // acquire returns null when the pool is empty, for example on the first call or when more
        // than two instances are in use at once, so a fresh one is created.
        ActContract2 act = pool.acquire();
        if (act == null) {
            act = new ActContract2();
        }
        // Runs on recycled instances too, so settings left over from an earlier use are
        // overwritten before the caller sees the object.
        act.prepareDefaults();
        return act;
    }

    @PingbackKeep
    public ActContract2 setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    @PingbackKeep
    public ActContract2 setBlock(String block) {
        this.block = block;
        return this;
    }

    @PingbackKeep
    public ActContract2 setBstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public ActContract2 setClickParam1(String clickParam1) {
        this.clickParam1 = clickParam1;
        return this;
    }

    @PingbackKeep
    public ActContract2 setMatchCount(String matchCount) {
        this.matchCount = matchCount;
        return this;
    }

    @PingbackKeep
    public ActContract2 setPageParam2(String pageParam2) {
        this.pageParam2 = pageParam2;
        return this;
    }

    @PingbackKeep
    public ActContract2 setPosition(String position) {
        this.position = position;
        return this;
    }

    @PingbackKeep
    public ActContract2 setPurl(String purl) {
        this.purl = purl;
        return this;
    }

    @PingbackKeep
    public ActContract2 setQpId(String qpId) {
        this.qpId = qpId;
        return this;
    }

    @PingbackKeep
    public ActContract2 setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    @PingbackKeep
    public ActContract2 setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    @PingbackKeep
    public ActContract2 setExtraS2(String extraS2) {
        this.extraS2 = extraS2;
        return this;
    }

    @PingbackKeep
    public ActContract2 setExtraS3(String extraS3) {
        this.extraS3 = extraS3;
        return this;
    }

    @PingbackKeep
    public ActContract2 setExtraS4(String extraS4) {
        this.extraS4 = extraS4;
        return this;
    }

    /**
     * The type chosen here decides what getParamKeys returns; only "20", "21" and "22" give a
     * non-empty array.
     */
    @PingbackKeep
    public ActContract2 setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getName() {
        return "act_pbcldctr";
    }

    @Override
    protected void addContractParams(@NonNull Pingback p) {
        // The base class adds its parameters first. Field names then map to wire names, such as
        // type to "t", extraS2 to "s2", matchCount to "mcnt" and albumId to "aid".
        super.addContractParams(p);
        p.addParamIfNotContains("t", type);
        p.addParamIfNotContains("rpage", rpage);
        p.addParamIfNotContains("block", block);
        p.addParamIfNotContains("rseat", rseat);
        p.addParamIfNotContains("bstp", bstp);
        p.addParamIfNotContains("position", position);
        p.addParamIfNotContains("purl", purl);
        p.addParamIfNotContains("s2", extraS2);
        p.addParamIfNotContains("s3", extraS3);
        p.addParamIfNotContains("s4", extraS4);
        p.addParamIfNotContains("p2", pageParam2);
        p.addParamIfNotContains("qpid", qpId);
        p.addParamIfNotContains("mcnt", matchCount);
        p.addParamIfNotContains("c1", clickParam1);
        p.addParamIfNotContains("aid", albumId);
        // Only SecondaryParamsAppender is appended here. The other contracts also append
        // ParameterAppenderHolder.get(p).
        p.appendParameters(SecondaryParamsAppender.getInstance(), true);
    }

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        // Fixed per-contract settings: batched POST sends with retry and delay at zero, not
        // guaranteed, and with schema disabled.
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        retry = 0;
        delayMillis = 0;
        guaranteed = false;
        schemaEnabled = false;
    }

    @Override
    protected void reset() {
        // super.reset runs before the fields are nulled and the instance is released. Every field
        // that a setter can fill is nulled here, so a recycled instance cannot carry values into
        // the next pingback.
        super.reset();
        type = null;
        rpage = null;
        block = null;
        rseat = null;
        bstp = null;
        position = null;
        purl = null;
        extraS2 = null;
        extraS3 = null;
        extraS4 = null;
        pageParam2 = null;
        qpId = null;
        matchCount = null;
        clickParam1 = null;
        albumId = null;

        try {
            // SimplePool throws IllegalStateException if the same instance is released twice,
            // which happens when reset runs again on an object already pooled. When both slots are
            // full, release returns false and the instance is simply dropped.
            pool.release(this);
        } catch (IllegalStateException ignored) {
            // already in the pool
        }
    }

    /**
     * Static and shared by all instances, and built lazily on the first getUrlPath call. Later
     * calls return the same string, so the device info is read only once.
     */
    private static String cachedUrl;

    @Override
    protected String getUrlPath() {
        if (cachedUrl == null) {
            cachedUrl = PingbackManager2.getDeviceInfo() + "/v5/alt/act";
        }
        return cachedUrl;
    }

    /**
     * Keeps at most two idle instances. More can be in use at once, but only two are held for
     * reuse.
     */
    private static final Pools.SimplePool<ActContract2> pool = new Pools.SimplePool<>(2);
}
