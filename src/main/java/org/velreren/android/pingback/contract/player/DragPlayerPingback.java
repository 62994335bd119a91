/*
 * Builds a pooled, reusable player report whose key is "5" and which carries drag start, drag end
 * and action values on top of the inherited player fields. A caller takes an instance from obtain
 * and fills it through the chained setters, each of which returns the same object. The overridden
 * hooks then supply the URL path, key, send flags and parameter list to the inherited contract
 * logic. reset clears the values these setters write and hands the object back to a class-wide
 * pool. One instance thus cycles through obtain, setters, sending and reset, then back to obtain.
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
public final class DragPlayerPingback extends DragPlayerBase {

    /**
     * Built on the first getUrlPath call and reused for the life of the class, so the device info
     * is read only once.
     */
    private static String cachedBaseUrl;
    /**
     * Holds at most two idle instances; acquire yields null when it is empty, and release returns
     * false when it is full, leaving that object to the garbage collector.
     */
    private static final Pools.SimplePool<DragPlayerPingback> pool = new Pools.SimplePool<>(2);

    /**
     * Private so that instances come only from obtain and stay tied to the pool.
     */
    private DragPlayerPingback() {}

    @PingbackKeep
    public static DragPlayerPingback obtain() {
        // A recycled instance was cleared by reset before it entered the pool, so its fields are
        // null here.
        DragPlayerPingback c = pool.acquire();
        if (c == null) {
            c = new DragPlayerPingback();
        }
        // Runs for new and recycled objects alike, so both start with the same send flags.
        c.prepareDefaults();
        // Must be set again on every obtain because reset nulls key; "5" matches the @KeyField
        // value on the base class field.
        c.key = "5";
        return c;
    }

    @PingbackKeep
    public DragPlayerPingback setAction(String value) {
        action = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setC1(String value) {
        c1 = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setClt(String value) {
        clt = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setDragFrom(String value) {
        dragFrom = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setDragTo(String value) {
        dragTo = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setDuby(String value) {
        duby = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setHt(String value) {
        ht = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setHu(String value) {
        hu = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setIsdm(String value) {
        isdm = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setPs2(String value) {
        ps2 = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setPs3(String value) {
        // Setter names follow the sent parameter, not the field: setPs3 fills ps3b, which
        // addContractParams sends as "ps3".
        ps3b = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setPs4(String value) {
        ps4b = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setPt(String value) {
        pt = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setR(String value) {
        r = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setRa(String value) {
        ra = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setS2(String value) {
        s2 = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setS3(String value) {
        // The field ps3 is sent under the name "s3", so this setter and setPs3 do not touch the
        // same field.
        ps3 = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setS4(String value) {
        ps4 = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setStype(String value) {
        stype = value;
        return this;
    }

    @PingbackKeep
    public DragPlayerPingback setVe(String value) {
        ve = value;
        return this;
    }

    @Override
    protected String[] getParamKeys() {
        // Returns a one-element array holding the key obtain set, e.g. {"5"}; after reset it would
        // hold null until obtain runs again.
        return new String[]{key};
    }

    @Override
    protected String getUrlPath() {
        // The null check is the only guard, so the path is built once from getDeviceInfo plus "/b"
        // and later device info changes are not picked up.
        if (cachedBaseUrl == null) {
            cachedBaseUrl = PingbackManager2.getDeviceInfo() + "/b";
        }
        return cachedBaseUrl;
    }

    @Override
    public String getName() {
        // Returns a constant name; this event is told apart by the key sent as "t", not by the
        // name.
        return "player_pbcldctr";
    }

    @Override
    protected void prepareDefaults() {
        // super runs first so that the assignments below take precedence over whatever the base
        // class set; retry and delay are zero, and batching and guaranteed delivery are on.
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
        // Inherited state is cleared before this class's own fields and before the object is
        // pooled.
        super.reset();
        key = null;
        dragFrom = null;
        dragTo = null;
        action = null;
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
        // SimplePool.release throws IllegalStateException when the object is already pooled;
        // catching it lets reset run twice without failing.
        try {
            // After this call the next obtain may return this very object, so the caller must not
            // keep using it.
            pool.release(this);
        } catch (IllegalStateException e) {
            // already released to the pool
        }
    }
    @Override
    protected void addContractParams(@NonNull Pingback p) {
        // The base parameters go in first, and since addParamIfNotContains skips names already
        // present, a name set there keeps its value over the same name below.
        super.addContractParams(p);
        // The key travels as "t", e.g. t=5 for this contract.
        p.addParamIfNotContains("t", key);
        p.addParamIfNotContains("drgfr", dragFrom);
        p.addParamIfNotContains("drgto", dragTo);
        p.addParamIfNotContains("a", action);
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
        // Both appenders run last, after every contract value is in place; the second is looked up
        // for this particular Pingback.
        p.appendParameters(PrimaryParamsAppender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }
}
