/*
 * Deprecated PingbackContext that reads its values from QyContext and PingbackParameters. It
 * matches QyParameterDelegate getter for getter, so the old context interface and the delegate
 * interface give the same values. It resolves the application context the same way, storing
 * QyContext's context in AppContextHolder on first use.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.context.QyContext;

/**
 * Default implementation for {@link PingbackContext}.
 * <p>
 */
@Deprecated
public class QyPingbackContext extends AbstractPingbackContext {

    public QyPingbackContext() {
        super();
    }

    @Override
    public String getAndroidId() {
        return PingbackParameters.getPlaceholder(getContext());
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(getContext());
    }

    @NonNull
    @Override
    public Context getContext() {
        // If the shared holder is empty, it is filled from QyContext, and that context is
        // returned.
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            AppContextHolder.setAppContext(QyContext.getAppContext());
            context = QyContext.getAppContext();
        }
        return context;
    }

    @Override
    public String getDfp() {
        return PingbackParameters.getDfp(getContext());
    }

    @Override
    public String getGpsString() {
        return PingbackParameters.getSeparator(getContext());
    }

    @Override
    public String getHu() {
        // getHu and getHuBabel have separate sources here, so the base class link from getHuBabel
        // to getHu no longer applies.
        return PingbackParameters.getVipType();
    }

    @Override
    public String getHuBabel() {
        return PingbackParameters.getAllVipTypes();
    }

    @Override
    public String getImei() {
        return PingbackParameters.getSpacer(getContext());
    }

    @Override
    public String getLang() {
        return PingbackParameters.getLocalArea(getContext());
    }

    @Override
    public String getMacAddress() {
        return PingbackParameters.getFallback(getContext());
    }

    @Override
    public String getMode() {
        return PingbackParameters.getMode();
    }

    @Override
    public String getP1() {
        // Overrides the field-backed getter in AbstractPingbackContext, so a value passed to setP1
        // is never returned from this class.
        return PingbackParameters.getPackageCode(getContext());
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return QyContext.getAppChannelKey();
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId(getContext());
    }

    @Override
    public String getQyIdV2() {
        return QyContext.getQiyiIdV2(getContext());
    }

    @Override
    public String getSid() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String getUid() {
        return PingbackParameters.getUserId();
    }

    @Override
    public String getPlatformId() {
        // Fixed at "10", the same as QyParameterDelegate. A value passed to setPlatformId is never
        // returned from this class.
        return "10";
    }
}
