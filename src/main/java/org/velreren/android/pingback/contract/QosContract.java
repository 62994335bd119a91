/*
 * Builds the deprecated qos pingback sent to "/qos" from a pool of reusable instances. setT and
 * setCt store into the inherited firstKey and secondKey, which getParamKeys returns in that order.
 * addContractParams writes them as "t" and "ct", then appends the secondary and per-pingback
 * parameter appenders. reset nulls both keys and releases the instance back to the pool.
 */
package org.velreren.android.pingback.contract;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.legacyparams.SecondaryParamsAppender;
import org.velreren.android.pingback.params.ParameterAppenderHolder;

@Deprecated
public final class QosContract extends BaseQosContract {

    private QosContract() {
    }

    @PingbackKeep
    public static QosContract obtain() {
        QosContract qosContract = pool.acquire();
        if (qosContract == null) {
            qosContract = new QosContract();
        }
        qosContract.prepareDefaults();
        return qosContract;
    }

    @PingbackKeep
    public QosContract setCt(String ct) {
        // The ct value goes into secondKey, so it is the second entry of getParamKeys even though
        // ct is added to the Pingback before t.
        secondKey = ct;
        return this;
    }

    @PingbackKeep
    public QosContract setT(String t) {
        firstKey = t;
        return this;
    }

    @Override
    public String getName() {
        return "qos_pbcldctr";
    }

    @Override
    protected void addContractParams(@NonNull Pingback p) {
        super.addContractParams(p);
        p.addParamIfNotContains("ct", secondKey);
        p.addParamIfNotContains("t", firstKey);
        p.appendParameters(SecondaryParamsAppender.getInstance(), true);
        p.appendParameters(ParameterAppenderHolder.get(p), true);
    }

    @Override
    protected String[] getParamKeys() {
        // For setT("a").setCt("b") this yields {"a", "b"}. Unset keys stay in the array as null
        // entries rather than being dropped.
        return new String[]{firstKey, secondKey};
    }

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        batchEnabled = true;
        postMethod = true;
        disableDefaultParams = false;
        // Qos sets retry to 3, whereas the act and startup-exit contracts here set it to 0.
        retry = 3;
        delayMillis = 0;
        guaranteed = false;
        schemaEnabled = false;
    }

    @Override
    protected void reset() {
        super.reset();
        secondKey = null;
        firstKey = null;
        try {
            // release throws IllegalStateException when this instance is already pooled, and that
            // is ignored; a full pool just drops the instance.
            pool.release(this);
        } catch (IllegalStateException ignored) {
            // already in the pool
        }
    }

    private static String cachedUrl;

    @Override
    protected String getUrlPath() {
        if (cachedUrl == null) {
            cachedUrl = PingbackManager2.getDeviceInfo() + "/qos";
        }
        return cachedUrl;
    }

    private static final Pools.SimplePool<QosContract> pool = new Pools.SimplePool<>(2);
}
