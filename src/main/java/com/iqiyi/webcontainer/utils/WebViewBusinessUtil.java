/*
 * Static helpers for the WebView container: they decide whether a URL is an own-domain video page
 * to hand to a native player, toggle JS bridge injection on the panel before loads and redirects,
 * and batch APM load-timing pingbacks from the registry's per-URL records, with a capped log
 * upload when a load runs over a configured size. They also assemble share-dialog data from the
 * page title, the link and an image taken from page script or a favicon lookup. Most list checks
 * defer to WebDelegateRegistry's webDependentDelegate and answer false when none is registered.
 * The panel flags set by the prepare methods are read again by tryOpenNativePlayer through
 * isNativePlayerEnabled.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import host.cache.data.model.HostCacheEntry;

import com.iqiyi.webcontainer.cons.JsBridgeState;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyapm.agent.android.deliver.WebViewReporter;
import com.velreren.xlog.QyXlog;
import com.velreren.xlog.upload.QYXLogUploader;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecore.constant.AppConstants;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils;
import org.velreren.context.QyContext;

public class WebViewBusinessUtil {
	private static String TAG = "QYWebviewBusinessUtil" ;

	private static final String QOS_HOST = "pingback.example";


	public static boolean isVideoUrl(String url){
		if(!StringUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);
			if(uri != null && null != uri.getHost() && uri.getHost().lastIndexOf("videosite.example") != -1){
				// Share links carrying all three of uid, shareId and shareType are rejected before
				// the path test, so even a /v_ path with those parameters returns false.
				if(null != uri.getQueryParameterNames() && uri.getQueryParameterNames().contains("uid") && uri.getQueryParameterNames().contains("shareId") && uri.getQueryParameterNames().contains("shareType")){
					return false;
				} else if(null != uri.getPath() && (uri.getPath().startsWith("/v_" ) || uri.getPath().startsWith("/w_")
						|| uri.getPath().startsWith("/V_") || uri.getPath().startsWith("/W_"))){
					return !"0".equals(uri.getQueryParameter("access"));
				}
			}

		}
		return false;
	}

	//是否为http(s)链接且域名以已知域名后缀结尾
	public static boolean isOwnDomainUrl(String url) {

		// Every suffix starts with a dot, so a sub-host such as a.videosite.example matches while
		// the bare host videosite.example does not.
		if (StringUtils.isEmpty(url))
			return false;

		if (!(url.startsWith("http://") || url.startsWith("https://")))
			return false;

		String domain = "";
		// If java.net.URI rejects the string, domain stays empty and the method returns false
		// below.
		try {
			java.net.URI oriUri = new java.net.URI(url);
			domain = oriUri.getHost();
		} catch (URISyntaxException e) {
			LogUtils2.warn(TAG, "url invalid", e);
		}
		if (StringUtils.isEmpty(domain))
			return false;

		for (String domainSuffix : getDomainSuffixes())
			if (domain.endsWith(domainSuffix))
				return true;

		return false;
	}

	private static boolean isHttpUrl(String url) {

		if (StringUtils.isEmpty(url))
			return false;

		if (!(url.startsWith("http://") || url.startsWith("https://")))
			return false;

		return true;
	}

	/**
	 * The registered delegate gets the first chance to play the URL. Only if it declines does the
	 * built-in path run, and that path needs the panel's native-filter flag, the delegate's
	 * convert switch, an own-domain host and a video path all at once. It returns false when
	 * nothing handled the URL, so the caller can keep loading it in the WebView.
	 */
	public static boolean tryOpenNativePlayer(QYWebviewCorePanel webCorePanel, String url) {

		if (WebDelegateRegistry.getInstance().webDependentDelegate != null
				&& WebDelegateRegistry.getInstance().webDependentDelegate.loadNativeVedio(webCorePanel.mHostActivity, url)) {
			return true;
		}
		if (isNativePlayerEnabled(webCorePanel) && isOwnDomainUrl(url) && isVideoUrl(url)) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Uri.encode wraps the whole H5 URL, including its own query, into the single h5_url
			// parameter. The deep-link form differs by host package name.
			if ("com.example.videoapp".equals(webCorePanel.mHostActivity.getPackageName())) {
				intent.setData(Uri.parse("videoapp://com.example.videoapp/playernew?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
			} else {
				intent.setData(Uri.parse("videoapp://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
			}

			// The play source is only forwarded when the host is a QYWebContainer that actually
			// has one.
			if ((webCorePanel.mHostActivity instanceof QYWebContainer) && !TextUtils.isEmpty(webCorePanel.getPlaysource())) {
				intent.putExtra("playsource", webCorePanel.getPlaysource());
			}
			// setPackage keeps the intent inside the host app, and resolveActivity guards
			// startActivity against a missing handler, which would otherwise throw.
			intent.setPackage(webCorePanel.mHostActivity.getPackageName());

			if (intent.resolveActivity(webCorePanel.mHostActivity.getPackageManager()) != null) {
				webCorePanel.mHostActivity.startActivity(intent);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns about:blank for an empty URL or a null panel, and otherwise returns the URL
	 * unchanged; the real work is setting panel flags. The whitelist steps can only turn JS on and
	 * the blacklist can only turn it off, and the blacklist runs second, so it wins. For example,
	 * an own-domain URL that is also blacklisted ends with JS off. A URL matching neither list
	 * keeps whatever flag the panel already had.
	 */
	public static String prepareUrlForLoad(QYWebviewCorePanel webCorePanel, String url) {
		if (StringUtils.isEmpty(url) || webCorePanel == null)
			return "about:blank";

		if (isOwnDomainUrl(url) || isInApiWhiteList(url)
				|| url.startsWith("file:///android_asset/rn_web/"))
		{
			/** 后台增加了Apiwhitelist,都应该注入Js **/
			webCorePanel.setIsShouldAddJs(true);
		}

		if (isInApiBlackList(url)) {
			webCorePanel.setIsShouldAddJs(false);
		}

		// When JS stays off, native-player filtering is disabled too, and the named interfaces are
		// removed from the WebView. Any exception is swallowed so the URL is still returned.
		if (!webCorePanel.isIsShouldAddJs()) {
			/** 不对H5过滤播放 **/
			webCorePanel.setFilterToNativePlayer(false);
			/** 不加载JS **/
			try {
				removeJsInterface(webCorePanel, "searchBoxJavaBridge_");
				//移除系统隐藏的Js接口
				removeJsInterface(webCorePanel,"accessibility");
				removeJsInterface(webCorePanel,"accessibilityTraversal");
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			}
		}

		return url;
	}

	/**
	 * Unlike prepareUrlForLoad, there is no whitelist step here, so a redirect can only switch JS
	 * off and otherwise keeps the state chosen at load time.
	 */
	public static String prepareUrlForRedirect(QYWebviewCorePanel webCorePanel, String url) {
		if (StringUtils.isEmpty(url) || webCorePanel == null)
			return "about:blank";

		if (isInApiBlackList(url)) {
			webCorePanel.setIsShouldAddJs(false);
		}

		if (!webCorePanel.isIsShouldAddJs()) {
			/** 不对H5过滤播放 **/
			webCorePanel.setFilterToNativePlayer(false);
			/** 不加载JS **/
			try {
				removeJsInterface(webCorePanel, "searchBoxJavaBridge_");
				//移除系统隐藏的Js接口
				removeJsInterface(webCorePanel,"accessibility");
				removeJsInterface(webCorePanel,"accessibilityTraversal");
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			}
		}

		return url;
	}

	/**
	 * No-op when the panel or its WebView is null.
	 */
	private static void removeJsInterface(QYWebviewCorePanel panel, String searchBoxJavaBridge) {
		if (panel == null || panel.getWebview() == null) {
			return;
		}
		panel.getWebview().removeJavascriptInterface(searchBoxJavaBridge);
	}

	/**
	 * Runs on a JobManager background job. Entries whose sourceUrl is not http(s) are dropped.
	 * endTime is stamped when the job runs rather than when flushPingbacks queued it.
	 */
	private static void postPingback(final HostCacheEntry info) {
		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
			    if(!isHttpUrl(info.sourceUrl)) {
			        return;
                }
                // A fresh formatter is built per run because SimpleDateFormat is not thread-safe.
                // The pattern gives yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                info.endTime = sdf.format(System.currentTimeMillis());
                HashMap<String, Object> params = buildApmParams(info);
				if(params == null){
					LogUtils2.debug("QYWebDependent","hashMap == null,不做投递");
					return ;
				}
				WebViewReporter.getInstance().report(params,"http://pingback.example/qos","apmwebv","11");
			}
		}, "WebView Pingback");

	}

	private static JSONArray buildPingbackJson(HostCacheEntry info) {

		if(info == null){
			return null;
		}

		JSONObject json = new JSONObject();

		putJsonSafely(json, "ct", "webv");
		putJsonSafely(json, "pu", info.passportUid);
		putJsonSafely(json, "p1", "2_22_222");
		putJsonSafely(json, "u", info.deviceId);
		putJsonSafely(json, "v", info.appVersion);
		putJsonSafely(json, "ntwk", info.networkType);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String stime = sdf.format(System.currentTimeMillis());
		putJsonSafely(json, "stime", stime);
		putJsonSafely(json, "t", "11");
		try {
			putJsonSafely(json, "model", URLDecoder.decode(DeviceUtil.getDeviceModel(), "UTF-8"));
			putJsonSafely(json, "brand", URLEncoder.encode(DeviceUtil.getManufacturerModel(), "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			LogUtils2.error(TAG, ex);
		}
		putJsonSafely(json, "osv", DeviceUtil.getOsRelease());


		putJsonSafely(json, "eschm", info.entryScheme);
		String formatEntra = formatEntra((info.entrance));
		putJsonSafely(json, "entra", formatEntra);
		putJsonSafely(json, "adtype", info.adType);
		String mproc = AppConstants.isMultiProcess ? "1" : "0";
		putJsonSafely(json, "mproc", mproc);
		putJsonSafely(json, "sttime", info.startTime);
		putJsonSafely(json, "entime", info.endTime);
		putJsonSafely(json, "url", info.url);
		putJsonSafely(json, "durl", info.durl);
		putJsonSafely(json, "derr", info.derr);
		putJsonSafely(json, "dlog", formatDlog(info.dlog));
		putJsonSafely(json, "url302", formatUrl302List(info.url302));
		putJsonSafely(json, "api", joinList(info.apiList));
		putJsonSafely(json, "reqres", info.requestResult);
		putJsonSafely(json, "resltm", truncate(info.resourceLoadTime));
		putJsonSafely(json, "jstm", truncate(info.jsTime));
		putJsonSafely(json, "tltm", info.totalLoadTime);
		putJsonSafely(json, "dnstm", info.dnsTime);
		putJsonSafely(json, "tcptm", info.tcpTime);
		putJsonSafely(json, "reqtm", info.requestTime);
		putJsonSafely(json, "restm", info.responseTime);
		putJsonSafely(json, "domtm", info.domTime);
		putJsonSafely(json, "whitm",info.whiteScreenTime);
		putJsonSafely(json, "loadtm", info.loadTime);
		putJsonSafely(json, "ititm", info.initTime);
		putJsonSafely(json, "httperr", info.httpError);
		putJsonSafely(json, "htmlerr",                                       joinList(info.htmlErrorList));
		putJsonSafely(json, "long_res_t", info.longResTime);
		putJsonSafely(json, "tscheme", info.targetScheme);

		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);

    	LogUtils2.debug("QYWebDependent", "send json=" + json);
		return jsonArray;
	}

	/**
	 * Parses the value as an int with a fallback of 0 and compares it with the FusionSwitch limit;
	 * a limit of 0 or less disables the check. With a limit of 5000, "6200" gives true and "abc"
	 * parses to 0, giving false. Any exception also yields false.
	 */
	private static boolean isOverSizeLimit(String overSize) {
		boolean isOverSizeLimit = false;
		try {
			int sizeLimit = FusionSwitch.getXlogSizeLimit();
			if (sizeLimit > 0)
			{
				if (FusionSwitch.parseInt(overSize, 0) > sizeLimit)
				{
					isOverSizeLimit = true;
				}
			}
		} catch (Exception e) {

		}
		return isOverSizeLimit;
	}

	/**
	 * Long.parseLong throws NumberFormatException for null, empty or non-integer text, so "12.5",
	 * "" and null all become 0.
	 */
	private static long toLongOrZero(String str) {
		long value;
		try {
			value = Long.parseLong(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			value = 0;
		}
		return value;
	}

	/**
	 * JSON errors are only printed. On Android, putting a null value removes the key rather than
	 * storing null.
	 */
	public static void putJsonSafely(JSONObject json, String key, String str) {
		try {
			json.put(key, str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String getQosUrl() {


		StringBuffer sb = new StringBuffer();

		sb.append("http://");
		sb.append(QOS_HOST);
		sb.append("/qos");

		return sb.toString();
	}

	/**
	 * The URL must be non-null, because equals is called on it. It counts as a redirect only when
	 * it equals the last page URL and the WebView itself reports a possible redirect.
	 */
	public static boolean isRedirecting(QYWebviewCorePanel webCorePanel, String url) {
		return webCorePanel.getWebview() != null
				&& url.equals(webCorePanel.getLastPagerUrl())
				&& webCorePanel.getWebview().isMayBeRedirect();
	}

	/**
	 * Drops one trailing comma and caps the result at 300 characters plus "...". For example,
	 * "a,b," becomes "a,b", and a lone "," becomes "".
	 */
	private static String formatUrl302List(String url302List) {
		if (StringUtils.isEmpty(url302List)) {
			return "";
		}
		if (url302List.equals(",")) {
			return "";
		}
		if (url302List.endsWith(",")) {
			url302List = url302List.substring(0,
					url302List.length() - 1);
		}
		if (url302List.length() > 300) {
			url302List = url302List.substring(0, 300) + "...";
		}
		return url302List;
	}

	/**
	 * Strips one leading and one trailing comma, then cuts to 300 characters with no ellipsis; for
	 * example, ",x,y," becomes "x,y".
	 */
	private static String formatDlog(String dlog) {
		if (StringUtils.isEmpty(dlog)) {
			return "";
		}
		if (dlog.equals(",")) {
			return "";
		}
		if(dlog.startsWith(","))
		{
			dlog = dlog.substring(1,dlog.length());
		}
		if(dlog.endsWith(","))
		{
			dlog = dlog.substring(0, dlog.length() - 1);
		}
		return truncate(dlog);
	}


	/**
	 * Maps both empty input and the exact string "||" to "".
	 */
	private static String formatEntra(String entra) {
		if (StringUtils.isEmpty(entra)) {
			return "";
		}
		if (entra.equals("||")) {
			return "";
		}
		return entra;
	}

	/**
	 * Caps log uploads across the whole process lifetime; the counter below is never reset in this
	 * class.
	 */
	private static final int MAX_XLOG_UPLOADS = 3;
	private static int xlogUploadCount;
	/**
	 * Sends up to 10 unreported entries per call. The url argument only feeds the gate check.
	 * Before each entry is posted, timing fields from the registry's core info map entry with the
	 * same URL key are copied over it, even when those values are empty. Entries already reported
	 * do not use up the budget. Because ConcurrentHashMap iteration order is unspecified, which 10
	 * entries go first is not fixed, and the rest wait for a later call.
	 */
	public static void flushPingbacks(String url) {

		HostCacheEntry corech  = WebDelegateRegistry.getInstance().getCoreInfo(url);
		ConcurrentHashMap<String, HostCacheEntry> coreChches = WebDelegateRegistry.getInstance().getAllCoreInfos();

		// Reporting goes ahead when the registry is inited. It also goes ahead for this url's info
		// when it has an httpError and the network is Wi-Fi. Otherwise nothing is sent and
		// nothing is marked reported.
		if(!(WebDelegateRegistry.getInstance().isInited() || (corech != null && !StringUtils.isEmpty(corech.httpError) && NetWorkTypeUtils.isWifiConnected(QyContext.getAppContext())))){
			return;
		}

		HashMap<String, HostCacheEntry> allCache = WebDelegateRegistry.getInstance().getCoreInfoMap();

		// Nothing to send when the registry holds no entries.
		if(null == coreChches || coreChches.size() <= 0){
			return ;
		}
		// 每次最多投递10条
		int count = 10;
		boolean oversize = false ;
		for (Map.Entry<String, HostCacheEntry> entry : coreChches.entrySet()){
			String aurl = entry.getKey();
			HostCacheEntry info = entry.getValue();
			// Keys must be non-empty and exactly equal for the timing fields to be merged.
			if(null != allCache && allCache.size() > 0){
				for(Map.Entry<String, HostCacheEntry> aEntry : allCache.entrySet()){
					String id = aEntry.getKey();
					HostCacheEntry aInfo = aEntry.getValue();
					if(!StringUtils.isEmpty(aurl) && !StringUtils.isEmpty(id) && aurl.equals(id)){
						info.whiteScreenTime = aInfo.whiteScreenTime ;
						info.firstScreen = aInfo.firstScreen ;
						info.initTime = aInfo.initTime ;
						info.totalLoadTime = aInfo.totalLoadTime;
						info.fmpTiming = aInfo.fmpTiming;
					}
				}
			}

			// reported is set right after queuing, before the background job runs, so a later
			// flush never queues the same entry twice.
			if(!info.reported){
				count -- ;
				postPingback(info);
				info.reported = true;
				if(oversize == false)
				{
					// Once one entry exceeds the limit, the check stops running for the rest of
					// this batch.
					oversize = isOverSizeLimit(info.totalLoadTime);
				}
			}
			if(count <= 0){
				break;
			}
		}

		// At most one upload is attempted per flush, and only after the loop, with any exception
		// logged rather than thrown.
		if(oversize)
		{
			try
			{
				uploadXlog();
			}
			catch(Exception e)
			{
				ExceptionUtils.printStackTrace(e);
			}
		}
	}

	/**
	 * 在异步线程中上传Xlog，最多上传3次
	 */
	private static void uploadXlog()
	{
		// The count goes up when an upload is scheduled, not when it succeeds, so the cap counts
		// attempts. QyXlog.flush runs first, and the upload job is delayed by 1000 ms.
		if(xlogUploadCount < MAX_XLOG_UPLOADS)
		{
			xlogUploadCount ++;
			QyXlog.flush();
			JobManagerUtils.postDelay(new Runnable() {
				@Override
				public void run() {
					QYXLogUploader.getInstance().uploadDirectory("WEBVIEW", 1, 10, new QYXLogUploader.QYXLogUploadListener() {
						@Override
						public void uploadDone(String s, boolean b) {
							// 不做任何处理
						}
					});
				}


			}, 1000L, "WebView Upload XLog");
		}

	}

	/**
	 * Empty input becomes ""; anything longer than 300 characters is cut to exactly 300 with no
	 * suffix.
	 */
	private static String truncate(String str)
	{
		if(StringUtils.isEmpty(str))
		{
			return "";
		}
		if(str.length() > 300)
		{
			return str.substring(0, 300);
		}
		else
		{
			return str;
		}
	}

	/**
	 * 添加通用参数
	 */
	public static String addCommonParams(String url) {

		// Without a delegate, the URL is returned untouched.
		if(WebDelegateRegistry.getInstance().webDependentDelegate != null)
		{
			return WebDelegateRegistry.getInstance().webDependentDelegate.addParams(url);
		}
		return url;
	}


    /**
     * Returns null only for null info; every other call yields a map. String fields are cut to 300
     * characters, and timing fields go through toLongOrZero, so non-numeric text is reported as 0.
     */
    private static HashMap<String, Object> buildApmParams(HostCacheEntry info) {
        if (info == null) {
            return null;
        }


        HashMap<String, Object> params = new HashMap<>();
        try {
            //model
            String model = URLDecoder.decode(DeviceUtil.getDeviceModel(), "UTF-8");
            params.put("model",model);
            // brand
            String brand = URLEncoder.encode(DeviceUtil.getManufacturerModel(), "UTF-8");
            params.put("brand", brand);
        } catch (UnsupportedEncodingException ex) {
            LogUtils2.error(TAG, ex);
        }
        //osv
        String osv = DeviceUtil.getOsRelease();
        params.put("osv", osv);
        //eschm

        params.put("eschm", info.entryScheme);
        //entra
		String entra = formatEntra((info.entrance));
		params.put("entra", entra);
        //adtype
        params.put("adtype", info.adType);
        //mproc
        String mproc = AppConstants.isMultiProcess ? "1" : "0";
        params.put("mproc", mproc);
        //sttime
        params.put("sttime", info.startTime);
        //entime
        params.put("entime", info.endTime);
        //url
        params.put("url", truncate(info.url));
        //durl
        params.put("durl", truncate(info.durl));
        //derr
        params.put("derr", truncate(info.derr));
        //dlog
        String dlog = formatDlog(info.dlog);
        params.put("dlog", dlog);
        //url302
        String url302 = formatUrl302List(info.url302);
        params.put("url302", url302);
        //api
        String api = joinList(info.apiList);
        params.put("api", api);
        //reqres
        params.put("reqres", truncate(info.requestResult));
        //resltm
        params.put("resltm", truncate(info.resourceLoadTime));
        //jstm
        params.put("jstm", truncate(info.jsTime));
        //tltm
        long tltm = toLongOrZero(info.totalLoadTime);
        params.put("tltm", tltm);
        //dnstm
        long dnstm = toLongOrZero(info.dnsTime);
        params.put("dnstm", dnstm);
        //tcptm
        params.put("tcptm", toLongOrZero(info.tcpTime));
        //reqtm
        params.put("reqtm", toLongOrZero(info.requestTime));
        //restm
        params.put("restm", toLongOrZero(info.responseTime));
        //domtm
        params.put("domtm", toLongOrZero(info.domTime));
        //whitm
		long whitm = toLongOrZero(info.whiteScreenTime);
		params.put("whitm", whitm);
        //loadtm
        params.put("loadtm", toLongOrZero(info.loadTime));
        //ititm
		long ititm = toLongOrZero(info.initTime);
		params.put("ititm", ititm);
        //wvitm
        params.put("wvitm", toLongOrZero(info.webViewInitTime));
        //httperr
        params.put("httperr", info.httpError);
        //htmlerr
        params.put("htmlerr", joinList(info.htmlErrorList));
        //long_res_t
        long long_res_t = toLongOrZero(info.longResTime);
        params.put("long_res_t", long_res_t);
        //host
        String host = getUrlHost(info.sourceUrl);
        params.put("host", host);
        //surl
        params.put("surl", info.sourceUrl);
        //reflag
        params.put("reflag", info.reloadFlag);
        //refail
        params.put("refail", info.reloadFail);
        //retryt
        params.put("retryt", info.retryTime);


		params.put("first_screen", info.firstScreen);

        params.put("tscheme", info.targetScheme);
        params.put("ispwa", WebDelegateRegistry.getInstance().isActive() ? 1 : 0);

		//hitcache
		params.put("hitcache", info.hitCache);

		//预拉取
        if (JsBridgeState.pendingCallbacks.contains(info.sourceUrl)) {
			params.put("precache", 1);
		} else {
			params.put("precache", 0);
		}

		//hitsmche
		params.put("hitsmche", info.hitSmallCache);

		//hitnum
		params.put("hitnum", info.hitNum);

        //fmp_timing
		params.put("fmp_timing", info.fmpTiming);

		params.put("pre_template", info.preTemplate);

        LogUtils2.debug("QYWebDependent", "send apmpingback hashmap=" + params);
        return params;

    }

	/**
	 * This and the three list checks below all defer to the delegate and return false without one.
	 * With no delegate, prepareUrlForLoad enables JS only for own-domain or rn_web asset URLs.
	 */
	public static boolean isInApiBlackList(String url) {
		if(WebDelegateRegistry.getInstance().webDependentDelegate != null)
		{
			return WebDelegateRegistry.getInstance().webDependentDelegate.isInAPIInvokeBlackList(url);
		}
		return false;
	}

	/**
	 * Host-aware form of the blacklist check.
	 */
	public static boolean isInApiBlackListForHost(String host, String url) {
		if(WebDelegateRegistry.getInstance().webDependentDelegate != null)
		{
			return WebDelegateRegistry.getInstance().webDependentDelegate.isInAPIInvokeBlackList(host, url);
		}
		return false;
	}

	public static boolean isInApiWhiteList(String url) {
		if(WebDelegateRegistry.getInstance().webDependentDelegate != null)
		{
			return WebDelegateRegistry.getInstance().webDependentDelegate.isInAPIInvokeWhiteList(url);
		}
		return false;
	}

	/**
	 * Host-aware whitelist, used for special API access.
	 */
	public static boolean isInSpecialApiHostWhiteList(String host, String url) {
		if(WebDelegateRegistry.getInstance().webDependentDelegate != null)
		{
			return WebDelegateRegistry.getInstance().webDependentDelegate.isInSpecialAPIInvokeHostWhiteList(host, url);
		}
		return false;
	}


	/**
	 * Callers get the shared unmodifiable list, so any attempt to add to it throws.
	 */
	public static List<String> getDomainSuffixes() {
		return DOMAIN_SUFFIXES;
	}

	/**
	 * The leading dots make matches whole-label suffixes only.
	 */
	private static final List<String> DOMAIN_SUFFIXES = Collections.unmodifiableList(Arrays.asList(
			".videosite.example", ".streamtv.example", ".kidsite.example", ".internal.example", ".online.staging.example"));

	/**
	 * A missing or empty config gives an empty array. The split is on commas with no trimming, so
	 * "a, b" yields " b", which will not equal "b". Trailing empty parts are dropped by
	 * String.split.
	 */
	private static String[] getChannelList(Context context){
		String channelList = FusionSwitch.getChannelListConfig();
		if (StringUtils.isEmpty(channelList)) {
			channelList = "";
		}

		if(StringUtils.isEmpty(channelList)){
			return new String[0];
		} else {
			return channelList.split(",");
		}
	}

	/**
	 * False when no channels are configured or the app has no channel key; otherwise it needs an
	 * exact, case-sensitive match with one configured entry.
	 */
	public static boolean isChannelAllowed(Context context) {
		String[] channelList = getChannelList(context);
		boolean channelAllowed = false;
		if(channelList.length == 0){
			return false;
		}

		String channel = QyContext.getAppChannelKey();
		if(StringUtils.isEmpty(channel)){
			return false;
		}

		for(String tmpKey : channelList){
			if(!StringUtils.isEmpty(tmpKey) && channel.equals(tmpKey)){
				channelAllowed = true;
				break;
			}
		}
		return channelAllowed;
	}

	/**
	 * Joins the items with commas, then truncates to 300 characters; for example, [a, b] builds
	 * "a,b," and ends as "a,b". An empty list gives "".
	 */
	private static String joinList(List<String> strList){
		StringBuilder strBuilder = new StringBuilder();
		for(String str : strList){
			strBuilder.append(str);
			strBuilder.append(",");
		}
		String str =  strBuilder.toString();
		if(str.length() > 2){
			str = str.substring(0, str.length()-1);
		}
		return truncate(str);
	}

	private static boolean isConvertToNativeVideo() {
		if(WebDelegateRegistry.getInstance().webDependentDelegate != null)
		{
			return WebDelegateRegistry.getInstance().webDependentDelegate.isConvertWebToNativeVedio();
		}
		return false;
	}

	/**
	 * If the panel has no share item yet, a new item is built from the page title and link. The
	 * page is then asked for an image, and the popup is shown once the answer arrives. If the
	 * panel already holds an item, it is shown directly. When no popup window exists, only a log
	 * line is written.
	 */
	public static void showShareDialog(final QYWebviewCorePanel webCorePanel, final String shareFrom) {
		if (webCorePanel == null) {
			return;
		}

		if ((webCorePanel.getWebViewShareItem() == null)
				&& (webCorePanel.getSharePopWindow() != null)) {
			final WebViewShareItem shareItem = new WebViewShareItem();
			shareItem.setTitle(getPageTitle(webCorePanel));
			shareItem.setLink(webCorePanel.getURL());
			if (webCorePanel.getWebview() != null) {
				// This script load is issued before the getImagesStyle() evaluation below.
				webCorePanel.getWebview().loadUrl(GetFaviconUtil.getImagesStyleJs());
			}

			//share biz params
			if(webCorePanel.getWebViewConfiguration()!= null && StringUtils.isNotEmpty(webCorePanel.getWebViewConfiguration().shareRegBizParams)) {
				Bundle biz_params = new Bundle();
				biz_params.putString("KEY_SHARE_REG_BIZ_PARAMS", webCorePanel.getWebViewConfiguration().shareRegBizParams);
				shareItem.setExtraBundle(biz_params);
			}


			// evaluateJavascript exists only from API 19, so older devices go straight to the
			// favicon lookup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					webCorePanel.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							if ((webCorePanel.getSharePopWindow() == null) || (shareItem == null)) {
								LogUtils2.info(TAG, "getImagesStyle onReceiveValue  mSharePopWindow is null");
								return;
							}

							if (!StringUtils.isEmpty(value)) {
								value = value.replace("\"", "").replace("'", "");
								if (!StringUtils.isEmpty(value)) {
									shareItem.setImgUrl(value);
								}
							}
							LogUtils2.info(TAG, "value = ", value);
							// The popup is shown even when no image was found; only the image URL
							// stays unset.
							webCorePanel.getSharePopWindow().onShow(shareItem, shareFrom);
						}
					});
				} catch (Throwable throwable) {
					// Any throwable from the evaluation falls back to the favicon path.
					fetchFaviconAndShare(webCorePanel, shareFrom);
					ExceptionUtils.logThrowable(throwable);
				}
			} else {
				fetchFaviconAndShare(webCorePanel, shareFrom);
			}
		}
		else if(webCorePanel.getSharePopWindow() != null){
			webCorePanel.getSharePopWindow().onShow(webCorePanel.getWebViewShareItem(), shareFrom);
		}
		else {
			LogUtils2.info(TAG, "mSharePopWindow is null");
		}
	}


	/**
	 * Prefers the container's navigation title when its title view exists, otherwise uses the
	 * WebView's title. Returns null when there is no host activity.
	 */
	private static String getPageTitle(QYWebviewCorePanel webCorePanel) {
		String title = null ;
		if(null != webCorePanel && null != webCorePanel.mHostActivity){
			if (webCorePanel.mHostActivity instanceof QYWebContainer
					&& ((QYWebContainer) webCorePanel.mHostActivity).getNavigation().getTitleTextView() != null) {
				title = ((QYWebContainer) webCorePanel.mHostActivity).getNavigation().getTitleText();
			} else {
				if (webCorePanel.getWebview() != null) {
					title = webCorePanel.getWebview().getTitle();
				}
			}
		}
		return title ;
	}


	/**
	 * Both the panel flag, which prepareUrlForLoad can clear, and the delegate's convert switch
	 * must be true.
	 */
	private static boolean isNativePlayerEnabled(QYWebviewCorePanel webCorePanel) {
		return webCorePanel.isFilterToNativePlayer() && isConvertToNativeVideo();
	}


	/**
	 * Goes back one step only when the current page URL contains "#"; the log line after it is
	 * written regardless.
	 */
	public static void handleRedirect(QYWebviewCorePanel webCorePanel) {
		if (webCorePanel.getCurrentPagerUrl() != null
				&& webCorePanel.getCurrentPagerUrl().contains("#")) {
			LogUtils2.info(TAG, "handleRedirect has #");
			webCorePanel.goBack();
		}
		if (webCorePanel.mHostActivity instanceof QYWebContainer) {
			((QYWebContainer) webCorePanel.mHostActivity).setBackPressed(((QYWebContainer) webCorePanel.mHostActivity).isBackPressed());
		}
		LogUtils2.info(TAG, "handleRedirect go back");
	}


	/**
	 * The host must be a QYWebContainer, as fetchFaviconAndShare checks before calling this. The
	 * callback clears the busy flag first, so later requests are not blocked even when it returns
	 * early. onShow is posted to the UI thread through runOnUiThread.
	 */
	private static void getFaviconAndShare(final QYWebviewCorePanel webCorePanel, final String shareFrom) {
		GetFaviconUtil.getInstance().getFaviconByUrl(webCorePanel.getCurrentUrl(), new GetFaviconUtil.ICallBack() {
			@Override
			public void onResponse(@Nullable String iconUrl) {
				((QYWebContainer)(webCorePanel.mHostActivity)).setGettingShareData(false);

				if ((webCorePanel.getWebViewShareItem() == null) || (webCorePanel.getSharePopWindow() == null)) {
					LogUtils2.warn(TAG, "getFaviconByUrl response activity is null");
					return;
				}

				if (!StringUtils.isEmpty(iconUrl)) {
					webCorePanel.getWebViewShareItem().setImgUrl(iconUrl);
				}

				LogUtils2.info(TAG, "iconUrl = ", iconUrl);
				webCorePanel.mHostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webCorePanel.getSharePopWindow().onShow(webCorePanel.getWebViewShareItem(), shareFrom);
					}
				});
			}
		});
	}

	/**
	 * Does nothing for hosts that are not a QYWebContainer. The flag set here blocks overlapping
	 * lookups until the favicon callback clears it.
	 */
	private static void fetchFaviconAndShare(QYWebviewCorePanel webCorePanel, String shareFrom) {
		if (!(webCorePanel.mHostActivity instanceof QYWebContainer)) {
			return;
		}

		if (((QYWebContainer)webCorePanel.mHostActivity).isGettingShareData()) {
			LogUtils2.info(TAG, "IsGettingShareData, ignore the request");
			return;
		}

		((QYWebContainer)webCorePanel.mHostActivity).setGettingShareData(true);
		getFaviconAndShare(webCorePanel, shareFrom);
	}

	// Get the host name from a URL
	private static String getUrlHost(String url) {
		if (url == null) {
			return "";
		}
		Uri uri =Uri.parse(url);
		if (uri == null || StringUtils.isEmpty(uri.getHost())) {
			return "";
		}

		return uri.getHost();
	}

	/**
	 * 剔除单个url的参数
	 * @param url  "http://url?a=b&c=d"
	 * @return "http://url" ，剔除参数
	 */
	public static String stripQuery(String url) {
		if (StringUtils.isEmpty(url))
			return "";

		try {
			java.net.URI oriUri = new java.net.URI(url);
			java.net.URI singUri = new java.net.URI(oriUri.getScheme(),
					oriUri.getAuthority(), oriUri.getPath(), null, null);
			LogUtils2.debug(TAG, "getSingleUrl() : uriWithoutQuery=" + singUri);
			return singUri.toString();

		} catch (URISyntaxException e) {
			LogUtils2.warn(TAG, "url invalid", e);
		}

		LogUtils2.debug(TAG, "getSingleUrl() : originalUrl=" + url);
		return url;
	}

}
