/*
 * Builds a pooled, reusable player report with key "13" that carries time and endTime values
 * alongside the inherited player fields. obtain gives out a recycled or new instance with its send
 * flags restored, and the chained setters then fill it in. The overridden hooks pass the URL path,
 * key, flags and parameter list to the inherited contract logic, with time sent as "tm" and
 * endTime as "endtp". reset clears these and the other written values, then returns the object to
 * a class-wide pool for reuse by obtain.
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
public final class PlayerTimePingback extends PlayerTimeBase {

    /**
     * Created on the first getUrlPath call and kept afterwards, so the device info is fetched only
     * once per class.
     */
    private static String cachedBaseUrl;
    /**
     * Up to two idle instances are kept; acquire returns null when none are left, and release into
     * a full pool returns false and drops the object.
     */
    private static final Pools.SimplePool<PlayerTimePingback> pool = new Pools.SimplePool<>(2);

    /**
     * Private so that instances are only created inside obtain.
     */
    private PlayerTimePingback() {}

    @PingbackKeep
    public static PlayerTimePingback obtain() {
        // Pooled instances come back with time, endTime and the other fields already nulled by
        // reset.
        PlayerTimePingback c = pool.acquire();
        if (c == null) {
            c = new PlayerTimePingback();
        }
        // Called for both fresh and reused objects so that the send flags never leak from an
        // earlier event.
        c.prepareDefaults();
        // Must follow each obtain because reset nulls key; "13" matches the @KeyField value in the
        // base class.
        c.key = "13";
        return c;
    }


    @PingbackKeep
    public PlayerTimePingback setC1(String value) {
        c1 = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setClt(String value) {
        clt = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setDuby(String value) {
        duby = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setEndTime(String value) {
        endTime = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setHt(String value) {
        ht = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setHu(String value) {
        hu = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setIsdm(String value) {
        isdm = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setPs2(String value) {
        ps2 = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setPs3(String value) {
        // ps3b is the field sent as "ps3", so this setter does not write the field called ps3.
        ps3b = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setPs4(String value) {
        ps4b = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setPt(String value) {
        pt = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setR(String value) {
        r = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setRa(String value) {
        ra = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setS2(String value) {
        s2 = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setS3(String value) {
        // Writes ps3, which is sent as "s3"; setPs3 covers the parameter "ps3".
        ps3 = value;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingback setS4(String value) {
        ps4 = value;
        return this;
    }


    @PingbackKeep
    public PlayerTimePingback setStype(String value) {
        stype = value;
        return this;
    }
    @PingbackKeep
    public PlayerTimePingback setTime(String value) {
        // Stored as given; it is sent as "tm" with no check or conversion here.
        time = value;
        return this;
    }


    @Override
    protected String[] getParamKeys() {
        // A one-element array holding the current key, e.g. {"13"}.
        return new String[]{key};
    }

    @Override
    protected String getUrlPath() {
        // The null check makes this a one-time build of getDeviceInfo plus "/b"; later device info
        // changes are not seen.
        if (cachedBaseUrl == null) {
            cachedBaseUrl = PingbackManager2.getDeviceInfo() + "/b";
        }
        return cachedBaseUrl;
    }

    @Override
    public String getName() {
        // The name is fixed, so the "t" value from key is what identifies this event.
        return "player_pbcldctr";
    }

    @Override
    protected void prepareDefaults() {
        // The base defaults come first and the lines below override them: no retry, no delay, with
        // batching and guaranteed delivery on.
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
        // Inherited state is cleared before time, endTime and the rest, and before the object is
        // pooled.
        super.reset();
        key = null;
        time = null;
        endTime = null;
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
        // Releasing an object the pool already holds throws IllegalStateException, so the catch
        // keeps a double reset from failing.
        try {
            // After this, the same object may be handed out by obtain, so the caller must not
            // reuse it.
            pool.release(this);
        } catch (IllegalStateException e) {
            // already released to the pool
        }
    }
  @PingbackKeep
    public PlayerTimePingback setVe(String r) {
        this.ve = r;
        return this;
    }
    @Override
    protected void addContractParams(@NonNull Pingback p) {
        // Names the base call has already added win, since addParamIfNotContains does not
        // overwrite an existing name.
        super.addContractParams(p);
        p.addParamIfNotContains("t", key);
        // Sent under short names: time as "tm" and endTime as "endtp".
        p.addParamIfNotContains("tm", time);
        p.addParamIfNotContains("endtp", endTime);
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
        // The appenders run after all contract values; the second is looked up for this Pingback.
        p.appendParameters(PrimaryParamsAppender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }
}
