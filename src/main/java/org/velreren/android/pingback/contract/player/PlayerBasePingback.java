/*
 * Builds a pooled, reusable player report with key "1" that carries only the inherited player
 * fields. A caller takes an instance from obtain and fills it through chained setters that each
 * return the same object. The overridden hooks supply the URL path, key, send flags and parameter
 * list to the inherited contract logic. reset clears what the setters wrote and returns the object
 * to a class-wide pool, so the cycle is obtain, setters, sending, reset, then obtain again.
 */
package org.velreren.android.pingback.contract.player;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.PrimaryParamsAppender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

@Deprecated
public final class PlayerBasePingback extends PlayerBase {

    /**
     * Filled on the first getUrlPath call and kept for the life of the class, so the device info
     * is read once.
     */
    private static String cachedBaseUrl;
    /**
     * Keeps at most two idle instances; acquire returns null when empty, and a release into a full
     * pool returns false and drops the object.
     */
    private static final Pools.SimplePool<PlayerBasePingback> pool = new Pools.SimplePool<>(2);

    /**
     * Private so that every instance comes through obtain.
     */
    private PlayerBasePingback() {}

    @PingbackKeep
    public static PlayerBasePingback obtain() {
        // Recycled objects arrive with null fields because reset cleared them before pooling.
        PlayerBasePingback c = pool.acquire();
        if (c == null) {
            c = new PlayerBasePingback();
        }
        // Restores the send flags for both new and recycled objects.
        c.prepareDefaults();
        // Needed on each obtain since reset sets key to null; "1" matches the @KeyField value in
        // the base class.
        c.key = "1";
        return c;
    }


    @PingbackKeep
    public PlayerBasePingback setC1(String value) {
        c1 = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setClt(String value) {
        clt = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setDuby(String value) {
        duby = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setHt(String value) {
        ht = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setHu(String value) {
        hu = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setIsdm(String value) {
        isdm = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setPs2(String value) {
        ps2 = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setPs3(String value) {
        // setPs3 writes ps3b, which is sent as "ps3"; the field ps3 belongs to setS3 and is sent
        // as "s3".
        ps3b = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setPs4(String value) {
        ps4b = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setPt(String value) {
        pt = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setR(String value) {
        r = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setRa(String value) {
        ra = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setS2(String value) {
        s2 = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setS3(String value) {
        // Writes the field ps3, whose parameter name is "s3", not "ps3".
        ps3 = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setS4(String value) {
        ps4 = value;
        return this;
    }

    @PingbackKeep
    public PlayerBasePingback setStype(String value) {
        stype = value;
        return this;
    }

    @Override
    protected String[] getParamKeys() {
        // A single-element array such as {"1"}, holding whatever obtain placed in key.
        return new String[]{key};
    }

    @Override
    protected String getUrlPath() {
        // Built only while the cache is null, so later device info changes do not reach the path.
        if (cachedBaseUrl == null) {
            cachedBaseUrl = PingbackManager2.getDeviceInfo() + "/b";
        }
        return cachedBaseUrl;
    }

    @Override
    public String getName() {
        // A fixed name; the key sent as "t" is what distinguishes this event.
        return "player_pbcldctr";
    }

    @Override
    protected void prepareDefaults() {
        // super comes first so that the flags below override it: no retry, no delay, with batching
        // and guaranteed delivery on.
        super.prepareDefaults();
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
        // Base state is cleared first, then this class's fields, and pooling comes last.
        super.reset();
        key = null;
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
        // A second release of an object already in the pool throws IllegalStateException, which is
        // caught so that a repeated reset does not fail.
        try {
            // From here on, obtain may hand this same object to another caller.
            pool.release(this);
        } catch (IllegalStateException e) {
            // already released to the pool
        }
    }
  @PingbackKeep
    public PlayerBasePingback setVe(String r) {
        this.ve = r;
        return this;
    }
    @Override
    protected void addContractParams(@NonNull Pingback p) {
        // Names already added by the base call keep their values, because addParamIfNotContains
        // skips a name that is already present.
        super.addContractParams(p);
        p.addParamIfNotContains("t", key);
        p.addParamIfNotContains("c1", c1);
        p.addParamIfNotContains("r", r);
        p.addParamIfNotContains("ve", ve);
        p.addParamIfNotContains("ht", ht);
        p.addParamIfNotContains("pt", pt);
        p.addParamIfNotContains("hu", hu);
        p.addParamIfNotContains("isdm", isdm);
        p.addParamIfNotContains("duby", duby);
        p.addParamIfNotContains("ra", ra);
        p.addParamIfNotContains("clt", clt);
        p.addParamIfNotContains("s2", s2);
        p.addParamIfNotContains("s3", ps3);
        p.addParamIfNotContains("s4", ps4);
        p.addParamIfNotContains("ps2", ps2);
        p.addParamIfNotContains("ps3", ps3b);
        p.addParamIfNotContains("ps4", ps4b);
        p.addParamIfNotContains("stype", stype);
        // The shared appenders run after the contract's own values; the second is chosen for this
        // Pingback.
        p.appendParameters(PrimaryParamsAppender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }
}
