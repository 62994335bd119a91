/*
 * Fills a pingback with the shared client parameters: app, user and device ids, client version,
 * network type, device model and two timestamps. Most values come from the PingbackManager2
 * context, and the iqid, biqid and oaid come from QyContext. Each value goes through
 * addParamIfNotContains, so any value the caller already set is kept over these defaults.
 */
package org.velreren.android.pingback.params.common;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.android.pingback.deviceinfo.DeviceInfoFacade;
import org.velreren.android.pingback.params.LegacyParameterAppender;
import org.velreren.context.QyContext;

public class CommonParameterAppender extends LegacyParameterAppender {

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext context = PingbackManager2.getPingbackContext();
        // The context's sid is sent as de, and the sid parameter is derived from it through
        // DeviceInfoFacade.getSystemProperty.
        String deviceId  = context.getSid();

        // rn is the time of appending, while stime below is the pingback's creation time, so the
        // two can differ.
        String timestamp = String.valueOf(System.currentTimeMillis());

        pingback
                .addParamIfNotContains("p1", context.getP1())
                .addParamIfNotContains("u", context.getQiyiId())
                .addParamIfNotContains("pu", context.getUid())
                .addParamIfNotContains("v", context.getClientVersion())
                .addParamIfNotContains("rn", timestamp)
                .addParamIfNotContains("de", deviceId)
                .addParamIfNotContains("sid", DeviceInfoFacade.getSystemProperty(deviceId))
                .addParamIfNotContains("hu", context.getHu())
                .addParamIfNotContains("mkey", context.getParamKeyPhone())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", context.getMode())
                .addParamIfNotContains("ua_model", PingbackParameters.getEncodedDeviceModel())
                .addParamIfNotContains("net_work", NetWorkTypeUtils.getBiNetworkType(context.getContext()))
                .addParamIfNotContains("qyidv2", context.getQyIdV2())
                .addParamIfNotContains("dfp", context.getDfp())
                .addParamIfNotContains("iqid", QyContext.getIQID(AppContextHolder.getAppContext()))
                .addParamIfNotContains("biqid", QyContext.getBaseIQID(AppContextHolder.getAppContext()))
                .addParamIfNotContains("oaid", QyContext.getOAID(AppContextHolder.getAppContext()));
        // Returns true regardless of which values were empty.
        return true;
    }
}
