/*
 * Builds and sends one QoS pingback per QosData record. sendQosData creates a delayed POST
 * pingback to the device-info URL plus "/qos", with default parameters turned off. It adds the
 * shared fields through addCommonParams and then every QosData counter as a string parameter
 * before sending.
 */
package org.velreren.android.pingback.internal.qos;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.deviceid.DeviceIdManager;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.deviceinfo.DeviceInfoUtils;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.NetworkTypeUtils;

class QosReporter {

    /**
     * Holds the package name after the first successful lookup.
     */
    private static String cachedPackageName;

    private QosReporter() {

    }

    /**
     * The fixed fields are always added, and rn and stime share one timestamp. If the context or
     * the parameter delegate is null, the method logs an error and returns, so the pingback
     * carries only those fixed fields.
     */
    private static void addCommonParams(Pingback pingback) {
        String currentTime = String.valueOf(System.currentTimeMillis());

        pingback
            .addParam("rn", currentTime)
            .addParam("p1", "7_72_722")
            .addParam("stime", currentTime)
            .addParam("ct", "pbsdkmtris")
            .addParam("t", "11");

        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            PingbackLogger.error("ERROR", "PingbackContextHolder has a NULL Context");
            return;
        }

        ParameterDelegate delegate = PingbackManager2.getParameterDelegate();

        if (delegate == null) {
            PingbackLogger.error("ERROR", "ParameterDelegate is Null");
            return;
        }

        pingback
                .addParam("pkg_p1", delegate.p1())
                .addParam("v", delegate.v())
                .addParam("dfp", delegate.dfp())
                .addParam("de", delegate.de())
                .addParam("pu", delegate.pu())
                .addParam("u", delegate.u())
                .addParam("model", DeviceInfoUtils.getDeviceModelName())
                .addParam("osv", DeviceInfoUtils.getOsVersion())
                .addParam("ntwk", NetworkTypeUtils.getNetworkType(context))
                .addParam("iqid", DeviceIdManager.getIqid(context))
                .addParam("biqid", DeviceIdManager.getDeviceId(context));
    }

    /**
     * "NA" is returned without being cached when no context exists, so a later call tries the
     * lookup again.
     */
    @NonNull
    private static String getPackageName() {
        if (TextUtils.isEmpty(cachedPackageName)) {
            Context context = AppContextHolder.getAppContext();
            if (context == null) {
                return "NA";
            }
            cachedPackageName = context.getPackageName();
        }

        return cachedPackageName;
    }

    /**
     * setAddDefaultParams(false) limits the request to the parameters added here. Common
     * parameters go first, then the QosData counters, the package name and the SDK version.
     */
    static void sendQosData(@NonNull QosData data) {
        Pingback pingback = Pingback
                .delayPingback(5000L)
                .initUrl(PingbackManager2.getDeviceInfo() + "/qos")
                .usePostMethod().setAddDefaultParams(false);

        addCommonParams(pingback);
        pingback
                .addParam("pkg_name", getPackageName())
                .addParam("start_time", String.valueOf(data.getStartTime()))
                .addParam("end_time", String.valueOf(data.getEndTime()))
                .addParam("category", data.category)
                .addParam("total", String.valueOf(data.total))
                .addParam("instant", String.valueOf(data.instant))
                .addParam("delay", String.valueOf(data.delay))
                .addParam("handled", String.valueOf(data.handled))
                .addParam("send", String.valueOf(data.send))
                .addParam("request", String.valueOf(data.request))
                .addParam("success", String.valueOf(data.success))
                .addParam("fail", String.valueOf(data.fail))
                .addParam("retry", String.valueOf(data.retry))
                .addParam("init_cnt", String.valueOf(data.initCount))
                .addParam("req_success", String.valueOf(data.reqSuccess))
                .addParam("req_fail", String.valueOf(data.reqFail))
                .addParam("discard", String.valueOf(data.discard))
                .addParam("cm_time", String.valueOf(data.cmTime))
                .addParam("cm_ratio", String.valueOf(data.cmRatio))
                .addParam("c_time", String.valueOf(data.cTime))
                .addParam("o_size", String.valueOf(data.oSize))
                .addParam("c_size", String.valueOf(data.cSize))
                .addParam("aas_time", String.valueOf(data.aasTime))
                .addParam("aas_time_r", String.valueOf(data.aasTimeR))
                .addParam("sdk_v", PingbackProperties.getSdkVersion())
                .send();
    }
}
