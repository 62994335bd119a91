/*
 * Pooled, fluent builder for '/b' player pingbacks. obtain takes an idle instance from a pool of
 * up to two, or creates one, and applies the defaults. The setters fill the fields declared in
 * BasePlayerContract, and send, from BaseContract, hands the contract to a manager. When
 * assembled, addContractParams maps each field to its query key and then runs two appenders.
 * recycle clears all fields and returns the instance to the pool.
 */
package org.velreren.android.pingback.contract;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.PrimaryParamsAppender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

/**
 * This class represents a general player type pingback contract which can be used without writing code.
 * It is recommended to use {@link #obtain()}, which prepares the default fields, instead of
 * building it from blank
 * <p>
 * The method style in this contract is fluent thus you can chain method calls.
 * You also need to call {@link PlayerContract#send()}  method at any time if you want to send it.
 * Example:
 * </p><pre><code>
 *      // fluent style
 *      PlayerContract pb =
 *      PlayerContract.obtain() // default fields are prepared
 *                 .setS2("123")
 *                 .setC1("aaa")
 *                 .addParam("rpage", "pageA") // add custom string param
 *      pb.send();
 * </code></pre>
 *
 */
@Deprecated
public final class PlayerContract extends BasePlayerContract {

    /**
     * Built from the device-info prefix on the first getUrlPath call and shared by all instances
     * for the rest of the process.
     */
    private static String playerUrl;

    /**
     * Keeps up to two cleared instances for obtain to reuse.
     */
    private static final Pools.SimplePool<PlayerContract> pool = new Pools.SimplePool<>(2);

    private PlayerContract() {

    }

    @PingbackKeep
    public static PlayerContract obtain() {
        // prepareDefaults runs on both new and pooled instances, because reset has put the base
        // options back to their general defaults.
        PlayerContract pingback = pool.acquire();
        if (pingback == null) {
            pingback = new PlayerContract();
        }
        pingback.prepareDefaults();
        return pingback;
    }

    @PingbackKeep
    public PlayerContract setC1(String c1) {
        this.c1 = c1;
        return this;
    }

    @PingbackKeep
    public PlayerContract setClt(String clt) {
        this.clt = clt;
        return this;
    }

    @PingbackKeep
    public PlayerContract setDuby(String duby) {
        this.duby = duby;
        return this;
    }

    @PingbackKeep
    public PlayerContract setHt(String ht) {
        this.ht = ht;
        return this;
    }

    @PingbackKeep
    public PlayerContract setHu(String hu) {
        this.hu = hu;
        return this;
    }

    @PingbackKeep
    public PlayerContract setIsdm(String isdm) {
        this.isdm = isdm;
        return this;
    }

    @PingbackKeep
    public PlayerContract setPs2(String ps2) {
        this.ps2 = ps2;
        return this;
    }

    /**
     * Stores into ps3b, which addContractParams sends under key "ps3".
     */
    @PingbackKeep
    public PlayerContract setPs3(String ps3) {
        this.ps3b = ps3;
        return this;
    }

    /**
     * Stores into ps4b, which goes out under key "ps4".
     */
    @PingbackKeep
    public PlayerContract setPs4b(String ps4b) {
        this.ps4b = ps4b;
        return this;
    }

    @PingbackKeep
    public PlayerContract setPt(String pt) {
        this.pt = pt;
        return this;
    }

    @PingbackKeep
    public PlayerContract setR(String r) {
        this.r = r;
        return this;
    }

    @PingbackKeep
    public PlayerContract setRa(String ra) {
        this.ra = ra;
        return this;
    }

    @PingbackKeep
    public PlayerContract setS2(String s2) {
        this.s2 = s2;
        return this;
    }

    /**
     * Stores into ps3, which goes out under key "s3".
     */
    @PingbackKeep
    public PlayerContract setS3(String ps3) {
        this.ps3 = ps3;
        return this;
    }

    /**
     * Stores into ps4, which goes out under key "s4".
     */
    @PingbackKeep
    public PlayerContract setS4(String ps4) {
        this.ps4 = ps4;
        return this;
    }

    @PingbackKeep
    public PlayerContract setStype(String stype) {
        this.stype = stype;
        return this;
    }

    @PingbackKeep
    public PlayerContract setType(String type) {
        this.type = type;
        return this;
    }

    @PingbackKeep
    public PlayerContract setVe(String ve) {
        this.ve = ve;
        return this;
    }

    /**
     * Only type forms the signature. For example, type "13" gives "13", and an unset type gives
     * {null}, which buildSignature trims to an empty string.
     */
    @Override
    protected String[] getParamKeys() {
        return new String[]{type};
    }

    @Override
    protected void prepareDefaults() {
        // super runs first, so BasePlayerContract turns high priority on. Then guaranteed is
        // switched on, retry and delay are set to 0 so assemble enables neither, and schema stays
        // off.
        super.prepareDefaults();
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        retry = 0;
        delayMillis = 0L;
        guaranteed = true;
        schemaEnabled = false;
    }

    @Override
    protected void reset() {
        // The base options and the params map are cleared before the fields. The instance reaches
        // the pool only after all 18 fields are null.
        super.reset();

        stype = null;
        type = null;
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

        try {
            // Releasing an instance the pool already holds throws IllegalStateException, which is
            // ignored; when the pool is full, the instance is not kept.
            pool.release(this);
        } catch (IllegalStateException e) {
            // ignore rejected error
        }
    }

    @Override
    protected void addContractParams(@NonNull Pingback pingback) {
        // Each key is added only when the Pingback does not already hold it. The type field is
        // sent as "t", ps3 and ps4 as "s3" and "s4", and ps3b and ps4b as "ps3" and "ps4". The
        // primary appender runs before the holder's appender for this pingback.
        super.addContractParams(pingback);

        pingback.addParamIfNotContains("t", type);
        pingback.addParamIfNotContains("c1", c1);
        pingback.addParamIfNotContains("r", r);
        pingback.addParamIfNotContains("ve", ve);
        pingback.addParamIfNotContains("ht", ht);
        pingback.addParamIfNotContains("pt", pt);
        pingback.addParamIfNotContains("hu", hu);
        pingback.addParamIfNotContains("isdm", isdm);
        pingback.addParamIfNotContains("duby", duby);
        pingback.addParamIfNotContains("ra", ra);
        pingback.addParamIfNotContains("clt", clt);
        pingback.addParamIfNotContains("s2", s2);
        pingback.addParamIfNotContains("s3", ps3);
        pingback.addParamIfNotContains("s4", ps4);
        pingback.addParamIfNotContains("ps2", ps2);
        pingback.addParamIfNotContains("ps3", ps3b);
        pingback.addParamIfNotContains("ps4", ps4b);
        pingback.addParamIfNotContains("stype", stype);

        pingback.appendParameters(PrimaryParamsAppender.getInstance(), true);
        pingback.appendParameters(ParameterAppenderHolder.get(pingback), true);
    }

    @Override
    protected String getUrlPath() {
        if (playerUrl == null) {
            playerUrl = PingbackManager2.getDeviceInfo() + "/b";
        }
        return playerUrl;
    }

    @Override
    public String getName() {
        // Same name as in BasePlayerContract's annotation; assemble sets it on the Pingback.
        return "player_pbcldctr";
    }
}
