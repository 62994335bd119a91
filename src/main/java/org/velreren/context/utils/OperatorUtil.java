package org.velreren.context.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The mobile operator of the SIM, by its MCC+MNC code. */
public class OperatorUtil {

    public enum OPERATOR {
        China_Mobile,
        China_Unicom,
        China_Telecom,
        UNKNOWN
    }

    public static OPERATOR getOperator(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        if (code == null) {
            return OPERATOR.UNKNOWN;
        }
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR.China_Mobile;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR.China_Unicom;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR.China_Telecom;
            default:
                return OPERATOR.UNKNOWN;
        }
    }
}
