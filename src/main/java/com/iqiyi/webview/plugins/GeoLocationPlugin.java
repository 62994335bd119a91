/*
 * Answers the page with latitude and longitude from LocationHelper plus two values read from
 * PrivacyDataCodec, all taken from the application context in one resolve.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.privacy.device.PrivacyDataCodec;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

@WebViewPlugin(name = "GeoLocation")
public class GeoLocationPlugin extends Plugin {

    @PluginMethod
    public void getCachedLocation(PluginCall call) {
        JSObject ret = new JSObject();
        Context context = QyContext.getAppContext();
        String qylct = PrivacyDataCodec.getLegacyInfo(context);
        String qybdlct = PrivacyDataCodec.getLegacyDeviceId(context);
        // qyctxver carries the codec version as text only when either codec value is null or
        // empty; when both are present it is an empty string, so an empty qylct alone yields the
        // version.
        String qyctxver = StringUtils.isNullOrEmpty(qylct) || StringUtils.isNullOrEmpty(qybdlct) ? String.valueOf(PrivacyDataCodec.getVersion()) : "";
        ret.put("latitude", LocationHelper.getBiLocationLatitude(context));
        ret.put("longitude", LocationHelper.getBiLocationLongitude(context));
        ret.put("qylct", qylct);
        ret.put("qybdlct", qybdlct);
        ret.put("qyctxver", qyctxver);
        call.resolve(ret);
    }


}
