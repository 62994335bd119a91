/*
 * Opens privacy pages in the app's web view through the ARouter path /app/webview. Each call
 * passes the url, an optional title and fromPage = 2. Every opener does nothing when the activity
 * is null.
 */
package com.velreren.youxi.common.privacy;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;

public class PrivacyPolicyNavigator {

    public final static int fromPagePrivacy = 2;

    public static String buildPolicyUrl() {
        // Appends ?time= and the current timestamp to policyUrl, giving policyUrl?time=<now>, so a
        // later open requests a different URL.
        StringBuffer sb = new StringBuffer(PrivacyUrls.policyUrl).append("?time=").append(TimeFormatter.currentTimestamp());
        return sb.toString();
    }

    public static void openPolicy(Activity activity) {
        if (activity == null) {
            return;
        }

        // The page title comes from a string resource, so it follows the app's locale.
        String title = ResourceUtils.getStringValue(activity, R.string.iqiyi_privacy_policy_);
        openWebViewWithTitle(buildPolicyUrl(), title, activity);
    }

    public static void openWebView(final String url, Activity activity) {
        if (activity == null) {
            return;
        }

        // The activity is only null-checked; navigation() is called without a context argument.
        ARouter.getInstance().build("/app/webview")
                .withString("url", url)
                .withInt("fromPage", fromPagePrivacy)
                .navigation();
    }

    public static void openWebViewWithTitle(final String url, final String title, Activity activity) {
        if (activity == null) {
            return;
        }

        ARouter.getInstance().build("/app/webview")
                .withString("url", url)
                .withString("title", title)
                .withInt("fromPage", fromPagePrivacy)
                .navigation();
    }
}
