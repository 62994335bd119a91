package org.velreren.android.pingback.contract;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.Qyidv2FallbackAppender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

/**
 * This class represents a general evt type pingback contract which can be used without writing code.
 * It is recommended to use {@link #obtain()}, which prepares the default fields, instead of
 * building it from blank.
 * <p>
 * The method style in this contract is fluent thus you can chain method calls.
 * You also need to call {@link EvtContract#send()}  method at any time if you want to send it.
 * Example:
 * </p><pre><code>
 *      // fluent style
 *      EvtContract pb =
 *      EvtContract.obtain() // default fields are prepared
 *                 .setCt("batch")
 *                 .setSt("pt")
 *                 .addParam("rpage", "pageA") // add custom string param
 *      pb.send();
 * </code></pre>
 *
 */
@Deprecated
public final class EvtContract extends BaseEvtContract {

    private EvtContract() {

    }

    /**
     * Recycled instances return here via reset and can be handed back out by obtain.
     */
    private static final Pools.SimplePool<EvtContract> pool = new Pools.SimplePool<>(2);

    private static String evtUrl;

    @PingbackKeep
    public static EvtContract obtain() {
        // Defaults are applied on every obtain, whether the instance is reused or new.
        EvtContract pingback = pool.acquire();
        if (pingback == null) {
            pingback = new EvtContract();
        }
        pingback.prepareDefaults();
        return pingback;
    }

    @PingbackKeep
    public EvtContract setCt(String ct) {
        this.ct = ct;
        return this;
    }

    @PingbackKeep
    public EvtContract setSt(String st) {
        this.st = st;
        return this;
    }

    @Override
    protected void addContractParams(@NonNull Pingback pingback) {
        super.addContractParams(pingback);
        // ct and st go out under their own names, before the appenders and custom params.
        pingback.addParamIfNotContains("ct", ct);
        pingback.addParamIfNotContains("st", st);

        pingback.appendParameters(Qyidv2FallbackAppender.getInstance(), true);
        pingback.appendParameters(ParameterAppenderHolder.get(pingback), true);
    }

    @Override
    protected String[] getParamKeys() {
        // The signature is just the ct value; a null ct yields an empty signature.
        return new String[]{ct};
    }

    @Override
    protected String getUrlPath() {
        // Built once per process on first use.
        if (evtUrl == null) {
            evtUrl = PingbackManager2.getDeviceInfo() + "/evt";
        }
        return evtUrl;
    }

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        // Zero retry and delay are skipped by assemble; schema stays off for this type.
        retry = 0;
        delayMillis = 0L;
        guaranteed = false;
        schemaEnabled = false;
    }

    @Override
    protected void reset() {
        super.reset();
        ct = null;
        st = null;
        try {
            // A rejected release is ignored; the instance must not be used after recycle.
            pool.release(this);
        } catch (IllegalStateException e) {
            // ignore rejected error
        }
    }

    @Override
    public String getName() {
        return "evt_pbcldctr";
    }
}
