/*
 * Fills a pingback with the standard set of common parameters. Identity and version values come
 * from the ParameterDelegate, device and network facts from DeviceInfoUtils and NetworkTypeUtils,
 * and stime is the pingback's own creation time. It is reached through the inherited
 * appendParameter, which supplies a non-null context and delegate. One lazily created instance is
 * shared.
 */
package org.velreren.android.pingback.params;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.deviceinfo.DeviceInfoUtils;
import org.velreren.android.pingback.internal.util.NetworkTypeUtils;

/**
 * 默认的公共参数Appender，以单例提供
 */
public class DefaultParameterAppender extends AbstractParameterAppender {

    private static volatile DefaultParameterAppender instance;

    private DefaultParameterAppender() {
    }

    /**
     * Double-checked locking: the volatile field lets the second null check, made under the class
     * lock, see a fully built instance, so only one is created.
     */
    public static DefaultParameterAppender getInstance() {
        if (instance == null) {
            synchronized (DefaultParameterAppender.class) {
                if (instance == null) {
                    instance = new DefaultParameterAppender();
                }
            }
        }
        return instance;
    }

    @Override
    protected boolean appendParameterWithContext(@NonNull Pingback pingback,
                                                 @NonNull Context context,
                                                 @NonNull ParameterDelegate delegate) {
        // Read once because de is both sent and used to derive sid.
        String de = delegate.de();
        // Each argument is computed before its call, so every device lookup runs on every pingback
        // even when the key is already present. stime is the pingback's creation time, while
        // citime is read at append time.
        pingback.addParamIfNotContains("p1", delegate.p1())
                .addParamIfNotContains("u", delegate.u())
                .addParamIfNotContains("pu", delegate.pu())
                .addParamIfNotContains("v", delegate.v())
                .addParamIfNotContains("de", de)
                .addParamIfNotContains("sid", DeviceInfoUtils.getSystemSignature(de))
                .addParamIfNotContains("hu", delegate.hu())
                .addParamIfNotContains("mkey", delegate.mkey())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", delegate.mod())
                .addParamIfNotContains("model", DeviceInfoUtils.getDeviceModelName())
                .addParamIfNotContains("ntwk", NetworkTypeUtils.getNetworkType(context))
                .addParamIfNotContains("dfp", delegate.dfp())
                .addParamIfNotContains("iqid", DeviceInfoUtils.getSecondaryId(context))
                .addParamIfNotContains("biqid", DeviceInfoUtils.getPrimaryId(context))
                .addParamIfNotContains("re", DeviceInfoUtils.getResolution())
                .addParamIfNotContains("minimode", DeviceInfoUtils.getLimitedFlag(context))
                .addParamIfNotContains("oaid", DeviceInfoUtils.getSerialId(context))
                .addParamIfNotContains("os", "android")
                .addParamIfNotContains("osv", DeviceInfoUtils.getOsVersion())
                .addParamIfNotContains("citime", String.valueOf(DeviceInfoUtils.getUptimeMillis()));
        // The hwt and grayv keys are optional: a null or empty value leaves the key off rather
        // than adding it blank.
        if (!TextUtils.isEmpty(delegate.hwt())) {
            pingback.addParamIfNotContains("hwt", delegate.hwt());
        }
        if (!TextUtils.isEmpty(delegate.grayv())) {
            pingback.addParamIfNotContains("grayv", delegate.grayv());
        }
        // Always true once the base checks have passed.
        return true;
    }
}
