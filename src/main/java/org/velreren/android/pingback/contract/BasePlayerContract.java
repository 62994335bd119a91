/*
 * Abstract base holding the fields of '/b' player pingbacks, with type marked as signature key 0.
 * Its default setup raises the priority, and the annotation declares these pingbacks guaranteed
 * and names the primary appender as their default parameters.
 */
package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.legacyparams.PrimaryParamsAppender;

/**
 * Parameters for pingpack type '/b'.
 * <p>
 * This type of pingback is guaranteed and high priority.
 */
@PingbackContract(
        name = "player_pbcldctr",
        url = "/b",
        guarantee = true,
        defaultParamClazz = PrimaryParamsAppender.class
)
@Deprecated
public abstract class BasePlayerContract extends BaseContract {
    protected String stype;
    @KeyField(signature = 0)
    protected String type;
    protected String c1;
    protected String r;
    protected String ve;
    protected String ht;
    protected String pt;
    protected String hu;
    protected String isdm;
    protected String duby;
    protected String ra;
    protected String clt;
    protected String s2;
    protected String ps3;
    protected String ps4;
    protected String ps2;
    protected String ps3b; //"ps3"
    protected String ps4b;//"ps4"

    @Override
    protected void prepareDefaults() {
        super.prepareDefaults();
        // BaseContract.reset sets highPriority back to false, so on a reused instance this call is
        // what turns it on again.
        setHighPriority(true);
    }

}
