/*
 * Holds one process-wide helper that parses a JSON config string from FusionSwitch and keeps the
 * array under "v930". It turns that array into a scan flag, a JSSDK-interception flag and a URL
 * list. The constructor draws a random bucket once and then parses the config. matchesUrlRule
 * re-parses on every call, so the flags follow the current config while the bucket stays fixed for
 * the process.
 */
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;

public class CommonWebViewHelper {
    public static final String TAG = "CommonWebViewHelper";
    public static final String LOAD_URL_LIST_KEY="_NC_WEB_LOAD_URL_LIST";
    private boolean scanEnabled = false;
    private boolean interceptJSSDK = true;
    /**
     * Value in 0..99, drawn once; it is compared against the rollout limit from the config.
     */
    private int randomBucket=0;
    /**
     * Last parsed "v930" array; it stays null until a config with that key parses.
     */
    private JSONArray cloudValues;

    /**
     * 加单例
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CommonWebViewHelper instance = new CommonWebViewHelper();
    }

    /**
     * The holder idiom builds the instance when SingletonHolder is first loaded, which happens on
     * the first call here.
     */
    public static CommonWebViewHelper getInstance() {
        return SingletonHolder.instance;
    }

    private CommonWebViewHelper() {
        Random random=new Random();
        // The bucket must be set before loadCloudControl, because the interception gate reads it.
        randomBucket=random.nextInt(100);
        DebugLog.logObject(TAG,randomBucket);
        loadCloudControl();
    }

    private void loadCloudControl() {
        // With an empty config the method returns early and keeps the previous flags and array; at
        // first these are scan false and intercept true.
        if (TextUtils.isEmpty(FusionSwitch.getLoadUrlListConfig())) {
            DebugLog.log(TAG, "CloudControl value is null");
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(FusionSwitch.getLoadUrlListConfig());
            cloudValues = json.optJSONArray("v930");
            // If "v930" is absent, cloudValues becomes null and both flags keep their earlier
            // values.
            if (cloudValues != null) {
                // Index 0 is read only when there are at least two elements. It must be the string
                // "true"; a JSON boolean true is not equal to it.
                if (cloudValues.length() > 1) {
                    // 判断二维码开关
                    Object enabled = cloudValues.opt(0);
                    if ("true".equals(enabled)) {
                        scanEnabled = true;
                    }
                }
                // Index 1 is read only with at least three elements; shorter arrays turn
                // interception off.
                if (cloudValues.length() > 2) {
                    // 判断拦截JSSDK开关
                    Object interceptJSSDKStr = cloudValues.opt(1);
                    if ("1".equals(interceptJSSDKStr)) {
                        // Example: bucket 42 with limit 50 intercepts, and bucket 42 with limit 30
                        // does not. A limit of -1 never passes, because the bucket is never
                        // negative.
                        if(randomBucket<getBucketLimit()){
                            interceptJSSDK = true;
                            DebugLog.log(TAG,"isInterceptJSSDK="+interceptJSSDK);
                        }else{
                            interceptJSSDK = false;
                        }
                    } else {
                        interceptJSSDK = false;
                    }
                } else {
                    interceptJSSDK = false;
                }
            }
            DebugLog.logObject(TAG, cloudValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取灰度上限，未配置时返回-1
     */
    private int getBucketLimit(){
        // The limit comes from index 2 only when the array has more than three elements. optInt
        // yields 0 for a non-numeric entry, which also blocks every bucket. With
        // ["true","1",30,"a.com"] the limit is 30, so buckets 0..29 (about 30%) intercept.
        if (cloudValues.length() > 3) {
            int i = cloudValues.optInt(2, 0);
            DebugLog.log(TAG, "i=" + i);
            return cloudValues.optInt(2);
        } else {
            return -1;
        }
    }

    /**
     * 对比本地和云控制的url
     */
    public boolean matchesUrlRule(String hostUrl) {
        if (TextUtils.isEmpty(hostUrl)){
            return false;
        }
        // The config is parsed again before each answer, so changes take effect without a restart.
        loadCloudControl();
        // The reserved keys "scan" and "interceptJSSDK" return the flags instead of matching URLs.
        if (hostUrl.equals("scan")) {
            return scanEnabled;
        }
        if(hostUrl.equals("interceptJSSDK")){
            DebugLog.logObject(TAG,interceptJSSDK);
            return interceptJSSDK;
        }
        if (hostUrl.contains("?")) {
            hostUrl = hostUrl.substring(0, hostUrl.indexOf("?"));
        }
        if (cloudValues == null) {
            return false;
        }
        // The loop starts at 1, so the scan switch at index 0 is never compared. Index 1 onward is
        // compared with equals, so non-string entries such as numbers never match.
        for (int index = 1; index < cloudValues.length(); index++) {
            try {
                //如果云控制中的数据包含url，就返回true
                if (hostUrl.equals(cloudValues.get(index))) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
