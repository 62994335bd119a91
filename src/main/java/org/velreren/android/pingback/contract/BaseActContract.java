/*
 * Abstract base holding the '/act' pingback fields, which chooses from the value of type which of
 * those fields make up the signature.
 */
package org.velreren.android.pingback.contract;

import android.text.TextUtils;

import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.legacyparams.Qyidv2Appender;

/**
 * Common parameters for pingpack type '/act'.
 */
@PingbackContract(
        name = "act_pbcldctr",
        url = "/act",
        enableSchema = true,
        defaultParamClazz = Qyidv2Appender.class
)
@Deprecated
public abstract class BaseActContract extends BaseContract {
    protected String type;
    protected String rpage;
    protected String bstp;
    protected String ce;
    protected String hu;
    protected String block;
    protected String position;
    protected String rseat;
    protected String r;
    protected String s2;
    protected String s3;
    protected String s4;
    protected String itemlist;
    protected String tm;

    /**
     * Returns field values, not names, which buildSignature joins with "||". Only types 20, 21, 22
     * and 30 yield entries. For example, type "21" with rpage "home" and block null gives
     * "21||home||". An empty or unlisted type gives an empty array and therefore an empty
     * signature.
     */
    @Override
    protected String[] getParamKeys() {
        if (TextUtils.isEmpty(type)) {
            return new String[0];
        }
        if ("20".equals(type)) {
            return new String[]{type, rpage, block, rseat};
        }
        if ("21".equals(type)) {
            return new String[]{type, rpage, block};
        }
        if ("22".equals(type) || "30".equals(type)) {
            return new String[]{type, rpage};
        }
        return new String[0];
    }
}
