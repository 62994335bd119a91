package com.iqiyi.webcontainer.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webview.logging.LogUtils2;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

public final class AdCupidTrackingUtils {

    public static final String FV_KEY = "AD_CUPID_FV";
    private static final String TAG = "AdCupidTrackingUtils";
    //一天的毫秒数
    private static final int DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final String TIMESTAMP_KEY = "AD_CUPID_TIMESTAMP";
    private static long fvTimestamp;
    //本地保存了上次传递过来的fv、timestamp参数，直到下次传递新的fv、timestamp
    private static volatile String currentFv;

    private AdCupidTrackingUtils() {

    }
    private static String parseFv(Uri uri) {
        if (uri == null) {
            return null;
        }
        String fv = null;
        try {
            //1.通过标准的getQueryParameter接口解析
            fv = uri.getQueryParameter("fv");
        } catch (UnsupportedOperationException e) {
            //非分层的uri调用getQueryParameter会抛UnsupportedOperationException
            LogUtils2.error(TAG, e);
        }

        //2.如果getQueryParameter没有取到，通过string split算法解析
        if ((fv == null) && (uri.toString().contains("&fv=") || uri.toString().contains("//fv="))) {
            final String uriString = uri.toString();
            String[] tokens = uriString.split("&fv=");
            if (tokens.length <= 1) {
                tokens = uriString.split("//fv=");
            }
            if (tokens.length > 1) {
                fv = tokens[1].contains("&") ? tokens[1].split("&")[0] : tokens[1];
            } else {
                fv = "";
            }
        }
        return fv;
    }

    public static String extractAndSaveFv(Uri uri) {
        String fv = parseFv(uri);
        saveFv(fv);
        LogUtils2.verbose(TAG, "currentFv: ", fv);
        return fv;
    }

    public static void saveFv(String fv) {
        if (!TextUtils.isEmpty(fv)) {
            currentFv = fv;
            fvTimestamp = System.currentTimeMillis();
            PreferenceUtils.putString(QyContext.getAppContext(), FV_KEY, currentFv);
            PreferenceUtils.putLong(QyContext.getAppContext(), TIMESTAMP_KEY, fvTimestamp);
            LogUtils2.verbose(TAG, "fv: ", currentFv, "   timestamp:", fvTimestamp);
        }
    }
}
