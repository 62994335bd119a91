package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * The older form of ParameterDelegate: the common parameters by getter.
 */
@Deprecated
public interface PingbackContext {

    Context getContext();

    String getP1();

    String getQiyiId();

    String getUid();

    String getClientVersion();

    String getSid();

    String getHu();

    String getHuBabel();

    String getParamKeyPhone();

    String getMode();

    String getDfp();

    String getQyIdV2();

    String getLang();

    String getPlatformId();

    String getAndroidId();

    String getImei();

    String getMacAddress();

    String getGpsString();
}
