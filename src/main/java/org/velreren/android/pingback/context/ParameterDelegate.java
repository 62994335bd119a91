package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * Supplies the common parameters of the pingbacks of a manager.
 */
public interface ParameterDelegate {

    Context getContext();

    String p1();

    String u();

    String pu();

    String v();

    String de();

    String hu();

    String huMirror();

    String mkey();

    String mod();

    String dfp();

    String hwt();

    String grayv();

    String qyidv2();

    String lang();

    String platformId();

    String androidId();

    String imei();

    String macAddress();

    String gps();
}
