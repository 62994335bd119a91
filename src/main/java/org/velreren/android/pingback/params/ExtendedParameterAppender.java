/*
 * Fills a pingback with a variant set of common parameters. Compared with the standard set, it
 * adds rn and qyidv2 and reads hu from huMirror. It sends model and network under ua_model and
 * net_work, takes sid from DeviceInfoFacade and both device ids from DeviceIdManager, and has no
 * os, osv or citime. It runs behind the inherited appendParameter checks. getInstance returns one
 * lazily created instance; the constructor is protected, so subclasses can be built, but
 * getInstance still returns this base class.
 */
package org.velreren.android.pingback.params;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.deviceid.DeviceIdManager;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.deviceinfo.DeviceInfoFacade;
import org.velreren.android.pingback.deviceinfo.DeviceInfoUtils;
import org.velreren.android.pingback.internal.util.NetworkTypeUtils;

/**
 * 附带rn、qyidv2等扩展参数的公共参数Appender，以单例提供
 */
public class ExtendedParameterAppender extends AbstractParameterAppender {

    private static volatile ExtendedParameterAppender instance;

    protected ExtendedParameterAppender() {

    }

    public static ExtendedParameterAppender getInstance() {
        if (instance == null) {
            synchronized (ExtendedParameterAppender.class) {
                if (instance == null) {
                    instance = new ExtendedParameterAppender();
                }
            }
        }
        return instance;
    }

    @Override
    protected boolean appendParameterWithContext(@NonNull Pingback pingback,
                                                 @NonNull Context context,
                                                 @NonNull ParameterDelegate delegate) {
        String de = delegate.de();
        // rn is the wall-clock time of this append in ms, taken once. stime stays the pingback's
        // creation time, so the two differ for a pingback appended some time after it was created.
        String now = String.valueOf(System.currentTimeMillis());
        // All argument values, including the DeviceIdManager lookups, are evaluated before each
        // addParamIfNotContains call, whether or not the key is already on the pingback.
        pingback.addParamIfNotContains("p1", delegate.p1())
                .addParamIfNotContains("u", delegate.u())
                .addParamIfNotContains("pu", delegate.pu())
                .addParamIfNotContains("v", delegate.v())
                .addParamIfNotContains("rn", now)
                .addParamIfNotContains("de", de)
                .addParamIfNotContains("sid", DeviceInfoFacade.getSystemProperty(de))
                .addParamIfNotContains("hu", delegate.huMirror())
                .addParamIfNotContains("mkey", delegate.mkey())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", delegate.mod())
                .addParamIfNotContains("ua_model", DeviceInfoUtils.getDeviceModel())
                .addParamIfNotContains("net_work", NetworkTypeUtils.getNetworkType(context))
                .addParamIfNotContains("qyidv2", delegate.qyidv2())
                .addParamIfNotContains("dfp", delegate.dfp())
                .addParamIfNotContains("iqid", DeviceIdManager.getIqid(context))
                .addParamIfNotContains("biqid", DeviceIdManager.getDeviceId(context))
                .addParamIfNotContains("re", DeviceInfoUtils.getResolution())
                .addParamIfNotContains("minimode", DeviceInfoUtils.getLimitedFlag(context))
                .addParamIfNotContains("oaid", DeviceInfoUtils.getSerialId(context));
        // Optional keys, skipped when the delegate returns null or empty.
        if (!TextUtils.isEmpty(delegate.hwt())) {
            pingback.addParamIfNotContains("hwt", delegate.hwt());
        }
        if (!TextUtils.isEmpty(delegate.grayv())) {
            pingback.addParamIfNotContains("grayv", delegate.grayv());
        }
        return true;
    }

}
