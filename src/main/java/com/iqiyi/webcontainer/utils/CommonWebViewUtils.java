/*
 * Static helpers for the web container: screen metrics, an anchor offset for placing a popup view,
 * a passport login url, and appendCommonParams, which adds device and network query parameters to
 * a page url. How much appendCommonParams adds depends on a per-url mode, taken from a list of url
 * fragments that FusionSwitch supplies and that is rebuilt on every call.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.security.EncryptUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppSettings;
import org.velreren.video.module.icommunication.ModuleManager;

public class CommonWebViewUtils {

    private final static String TAG="CommonWebViewUtils";

    /**
	 * calculate the offset of the view
	 * 
	 * @param v
	 *            the parent view
	 * @param contentView
	 *            the view you need
	 */
	@SuppressWarnings("deprecation")
	public static int[] getAnchorOffset(View v,View contentView) {
		// Returns x as v's left edge minus v's own width and y as v's top minus contentView's
		// measured height, placing the content above v and to its left. E.g. v at (300, 800) with
		// width 100 and content height 200 gives (200, 600).
		int[] ret = new int[2];
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height even
		// before it has been laid out.
		contentView.measure(0, 0);
		int height = contentView.getMeasuredHeight();
		int width = v.getWidth();
		ret[0] = location[0] - width;
		ret[1] = location[1] - height;
		return ret;
	}


	/**
	 * get screen height
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * get screen width
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * generate passport login url
	 */
	public static String buildPassportLoginUrl(String pageUrl){
		StringBuffer sb = new StringBuffer();
		sb.append("https://m.portal.example/user.html?from=app");
		// Login state comes from the passport module; a non-empty cookie adds overwrite and
		// authcookie, otherwise logout=1 is requested.
		String cookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
		if(!TextUtils.isEmpty(cookie)) {
			sb.append("&overwrite=1&authcookie=").append(cookie);
		}else{
			sb.append("&logout=1");
		}
		// The one-argument URLEncoder.encode uses the platform default charset.
		sb.append("&redirect_url=").append(URLEncoder.encode(pageUrl));
		return sb.toString();
	}

	/**
	 * The first map entry whose key appears in the lowercased url decides the mode; keys are not
	 * lowercased, so only lowercase keys can match. No match gives mode 2.
	 */
	private static int getUrlParamMode(String url,Context context) {
        Map<String, Integer> paras = buildAutoUrlParamsModeMap(context);
        for(Map.Entry<String, Integer> entry : paras.entrySet()) {
            if(url.toLowerCase().contains(entry.getKey())){
                return entry.getValue().intValue();
            }
        }

        return 2;
    }

    /**
     * The config is a JSON array of [urlFragment, mode] pairs; insertion order in the
     * LinkedHashMap sets match priority, and a duplicate fragment keeps its first position but
     * takes the later mode.
     */
    private static Map<String, Integer> buildAutoUrlParamsModeMap(Context context) {
        String paramsRequest = FusionSwitch.getUrlParamsModeConfig();

    	Map<String, Integer> params = new LinkedHashMap<>();

    	// An empty config falls back to two built-in host fragments, each mapped to mode 1.
    	if (StringUtils.isEmpty(paramsRequest)) {
			params.put(".10086.cn/", 1);
			params.put(".apple.com.cn/", 1);
    		return params;
		}

		try {
			JSONArray paraRequestInfoArray = new JSONArray(paramsRequest);
			for(int i = 0; i < paraRequestInfoArray.length(); i ++) {
				JSONArray paraInfo = paraRequestInfoArray.getJSONArray(i);
				String key = paraInfo.getString(0);
				int value = paraInfo.getInt(1);
				params.put(key, value);
			}

		} catch (JSONException e) {
			// A malformed entry ends the loop; pairs read before it stay in the map.
			LogUtils2.warn(TAG, "getAutoUrlParamsModeMap parse error", e);
		}

    	return params;
	}

	/**
	 * Add common params, such as network, when using webview/
	 * add common params : 1. QYID;2.the network type of phone;3.android
	 * version.4.device ID .5.location
	 *
	 * @param url may or may not contain some parameters already
	 * @return url with some basic parameters: deviceid, platform, src,
	 *         qypid,network,...
	 */
	public static String appendCommonParams(Context context, String url) {
		// Any mode other than 0 or 1, including the default 2, appends only qyid, network, ov and
		// the src and platform defaults.
		int mode = getUrlParamMode(url,context);
		// mode 1: leave the url unchanged
		if(mode == 1){
			return url;
		}

		// mode 0: also append device id and location
		boolean isAllSegParamsMode = mode == 0;

		final String NETWORK = NetWorkTypeUtils.getBiNetworkType(context);
		final String OS_VERSION = DeviceUtil.getOsRelease();
		StringBuffer sb = new StringBuffer();
		sb.append("qyid=").append(QyContext.getQiyiId(context)).append("&network=").append(NETWORK)
				.append("&ov=").append(OS_VERSION);

		if (isAllSegParamsMode) {
			String imei = QyContext.getIMEI(context);
			if(!TextUtils.isEmpty(imei)) {
				// Only a non-empty id is encrypted; an empty or null one is appended as it is.
				imei = EncryptUtils.encrypt(imei);
			}

			String gpsInfo = "0.000000,0.000000";

			gpsInfo = PreferenceUtils.getString(context, "PHONE_TICKETS_GPS_INFO", gpsInfo);

			try {
				gpsInfo = URLEncoder.encode(gpsInfo, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
			}

			// Test mode always reports zero coordinates, overriding any stored location.
			if (AppSettings.isTestMode()) {
				gpsInfo = "0.000000,0.000000";
			}

			sb.append("&deviceId=").append(imei)
					.append("&location=").append(gpsInfo);
		}

		// src and platform are added only when the url's query lacks them, so values the caller
		// already put in the url win.
		if(Uri.parse(url).getQueryParameter("src") == null) {
			sb.append("&src=").append("android");
		}

		if(Uri.parse(url).getQueryParameter("platform") == null) {
			sb.append("&platform=").append("GPhone");
		}
		String params = sb.toString();
		// A fragment is cut off and moved after the added params, so the new parameters stay in
		// the query; e.g. "page?a=1#top" becomes "page?a=1&qyid=…&platform=GPhone#top".
		int pos = url.indexOf("#");
		String tail = "";
		if(pos > -1) {
			tail = url.substring(pos);
			url = url.substring(0, pos);
			params += tail;
		}

		// Joins with "?" when there is no query, directly when the url already ends in "?" or "&",
		// and with "&" otherwise.
		if(!url.contains("?")) {
			url += "?" + params;
		}else {
			if(url.endsWith("?") || url.endsWith("&")) {
				url += params;
			}else {
				url += "&" + params;
			}
		}

		return url;
	}


}
