/*
 * Acts as a pass-through entry point for deep links: it takes the launching intent's URI and turns
 * a "qycenter" link addressed to this app's own package into the router's default scheme with the
 * package segment removed. It then hands the resulting URL to ActivityRouter and, when crash
 * reporting is enabled, files a business-exception record with the APM utility. The activity
 * finishes at the end of onCreate in every case, so it never stays on screen.
 */
package org.velreren.video.router.view;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.utils.APMUtils;
import org.velreren.video.router.utils.IntentUtils;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.RouterLog;

public class CenterRouterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent is cached before the superclass onCreate runs.
        IntentUtils.cacheIntent(getIntent());
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        if (uri != null) {
            String url = getIntent().getDataString();
            String packageName = getApplication().getPackageName();
            LogUtils.debug("CenterRouterActivity", "qycenter origin url : " + url);
            LogUtils.debug("CenterRouterActivity", "Application id : " + packageName);
            if (url != null && uri.getScheme() != null) {
                if (uri.getScheme().equals("qycenter") && packageName.equals(uri.getHost())) {
                    // 转换为默认scheme并去掉包名
                    url = url.replaceFirst("qycenter", ActivityRouter.DEFAULT_SCHEME)
                            .replace(packageName + "/", "");
                }
                LogUtils.debug("CenterRouterActivity", "qycenter start url : " + url);
                ActivityRouter.getInstance().start(this, url);

                if (APMUtils.isCrashReportEnabled()) {
                    LogUtils.debug("CenterRouterActivity", "enableCrashReport: APMUtils.reportBizException");
                    // The report carries both the original uri and the possibly rewritten url, so
                    // the two can be compared.
                    RuntimeException e = new RuntimeException(packageName + "_CenterRouterActivity: uri = " + uri + "; url = " + url);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("level", 3);
                        json.put("BizType", "QYRouter");
                        json.put("BizSubType", "CenterRouterActivity");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    APMUtils.reportBizException(e, json.toString());
                }
            } else {
                LogUtils.debug("CenterRouterActivity", "qycenter url or data.getScheme() is null !!!");
            }
        }

        // This call sits outside the uri check, so the activity also closes when the intent has no
        // data.
        finish();
        RouterLog.log("CenterRouterActivity onCreate....");
    }
}
