/*
 * ParameterDelegate that reads each value from QyContext and PingbackParameters, using an
 * application context it resolves itself. It overrides every default in AbstractParameterDelegate.
 * Values are fetched on each call, not cached. platformId is fixed at "10", and hwt is "2" or "1"
 * depending on PlatformUtil.isHdDevice.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * Default implementation for {@link ParameterDelegate}.
 * <p>
 */
public class QyParameterDelegate extends AbstractParameterDelegate {

    @Override
    public String androidId() {
        return PingbackParameters.getPlaceholder(getContext());
    }

    @Override
    public String de() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String dfp() {
        return PingbackParameters.getDfp(getContext());
    }

    @NonNull
    @Override
    public Context getContext() {
        // When the holder is empty, it is filled from QyContext on first use, so later readers of
        // AppContextHolder see the same context.
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            AppContextHolder.setAppContext(QyContext.getAppContext());
            context = QyContext.getAppContext();
        }
        return context;
    }

    @Override
    public String gps() {
        return PingbackParameters.getSeparator(getContext());
    }

    @Override
    public String grayv() {
        return QyContext.getHuiduVersion();
    }

    /**
     * Unlike the base class, hu does not go through huMirror. Each has its own PingbackParameters
     * source, so overriding one no longer changes the other.
     */
    @Override
    public String hu() {
        return PingbackParameters.getAllVipTypes();
    }

    @Override
    public String huMirror() {
        return PingbackParameters.getVipType();
    }

    @Override
    public String hwt() {
        // Gives "2" for devices PlatformUtil reports as HD and "1" otherwise.
        return PlatformUtil.isHdDevice(getContext()) ? "2" : "1";
    }

    @Override
    public String imei() {
        return PingbackParameters.getSpacer(getContext());
    }

    @Override
    public String lang() {
        return PingbackParameters.getLocalArea(getContext());
    }

    @Override
    public String macAddress() {
        return PingbackParameters.getFallback(getContext());
    }

    @NonNull
    @Override
    public String mkey() {
        return QyContext.getAppChannelKey();
    }

    @Override
    public String mod() {
        return PingbackParameters.getMode();
    }

    @Override
    public String p1() {
        return PingbackParameters.getPackageCode(getContext());
    }

    @Override
    public String pu() {
        return PingbackParameters.getUserId();
    }

    @Override
    public String qyidv2() {
        return QyContext.getQiyiIdV2(getContext());
    }

    @Override
    public String u() {
        return QyContext.getQiyiId(getContext());
    }

    @Override
    public String v() {
        return QyContext.getClientVersion(getContext());
    }

    @Override
    public String platformId() {
        return "10";
    }
}
