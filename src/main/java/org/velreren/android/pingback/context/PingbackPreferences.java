/*
 * Static access to two stored strings, abtest and grpid, kept in shared preferences through
 * PreferenceUtils with the QyContext application context. The getters return an empty string when
 * nothing is stored. Each setter writes the value and then mirrors it into the global pingback
 * parameters.
 */
package org.velreren.android.pingback.context;

import android.text.TextUtils;

import org.velreren.android.pingback.PingbackManager2;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

/**
 * SharedPreferences access for pingback parameters.
 * <p>
 */
public class PingbackPreferences {

    private static final String ABTEST_KEY = "recommend_bi_abtest";
    private static final String GRPID_KEY = "pingback.grpid";

    private PingbackPreferences() {
    }

    public static String getAbtest() {
        return PreferenceUtils.getString(QyContext.getAppContext(), ABTEST_KEY, "");
    }

    public static String getGrpid() {
        return PreferenceUtils.getString(QyContext.getAppContext(), GRPID_KEY, "");
    }

    public static void setAbtest(String abtest) {
        PreferenceUtils.putString(QyContext.getAppContext(), ABTEST_KEY, abtest);
        reportParam("abtest", abtest);
    }

    public static void setGrpid(String grpid) {
        PreferenceUtils.putString(QyContext.getAppContext(), GRPID_KEY, grpid);
        // grpid is published under two global keys, grpid and hy_id, which are set or removed
        // together.
        reportParam("grpid", grpid);
        reportParam("hy_id", grpid);
    }

    private static void reportParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty or null value removes the global parameter instead of adding it, so clearing a
        // stored value also drops the matching parameter.
        if (!TextUtils.isEmpty(value)) {
            PingbackManager2.addGlobalParameter(key, value);
        } else {
            PingbackManager2.removeGlobalParameter(key);
        }
    }
}
