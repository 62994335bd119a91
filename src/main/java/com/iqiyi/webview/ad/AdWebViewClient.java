/*
 * Decides whether navigation to a URL on a commercial page is intercepted, and if so whether the
 * external jump runs at once or only after the user confirms in a two-button dialog.
 * shouldInterceptUrl is the entry point: it reads the panel's configuration and the AdExtraEntity
 * held by the panel's WebDependent, and passes allowed jumps to handleScheme. handleScheme
 * performs the jump by running the caller's Runnable. A scheme the user confirms is timestamped in
 * shared preferences so that a later jump to it within the ad's dialog interval skips the dialog,
 * and the chosen scheme is stored on the HostCacheEntry of the current page.
 */
package com.iqiyi.webview.ad;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import host.cache.data.model.HostCacheEntry;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.utils.WebViewTimeUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.appdownload.WebDependent;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.dialog.BaseAlertDialog;
import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;
import org.velreren.webview.R;

public class AdWebViewClient {
    private static final String TAG = "AdWebViewClient";

    /**
     * Runs callBack either at once or from the dialog's positive button; it returns nothing
     * because the caller has already reported the URL as intercepted.
     */
    private static void handleScheme(
            final QYWebviewCorePanel panel,
            final String url,
            final String jumpScheme,
            Set<String> allowedSchemeHost,
            final Runnable callBack) {
        //  如果是deeplink,且被允许，则允许调起
        if (allowedSchemeHost.contains(jumpScheme)) {
            // A scheme in the allowed set jumps straight away without recording a timestamp or
            // touching the HostCacheEntry.
            callBack.run();

            return;
        }

        // An empty scheme keeps this false, so such a jump always goes through the dialog.
        boolean alwaysUseScheme = false;
        if (!StringUtils.isEmpty(jumpScheme)) {
            AdExtraEntity entity = null;
            WebDependent webDependent = panel.webDependent;
            if (webDependent != null && webDependent.getAdInfoHolder() != null) {
                entity = panel.webDependent.getAdInfoHolder().getAdInfo();
            }
            // The interval stays 0 when the WebDependent, its holder or the parsed entity is
            // missing.
            long dialogInterval = 0;
            if (entity != null) {
                dialogInterval = entity.getDialogInterval();
            }
            // Compares now against the time the positive button stored for this scheme in the same
            // preferences file, which lets a recently confirmed scheme skip the dialog.
            alwaysUseScheme = WebViewTimeUtils.isWithinIntervalInSp(panel.mHostActivity, "webview_sp_scheme_jump_file", jumpScheme, dialogInterval);
        }
        String pageUrl = "";
        if (panel != null) {
            pageUrl = panel.getCurrentPagerUrl();
        }

        if (alwaysUseScheme) {
            callBack.run();
            // Stores the scheme, or "" when it is empty, on the cache entry of the current page
            // URL.
            HostCacheEntry info = WebDelegateRegistry.getInstance().getCoreInfo(pageUrl);
            if (info != null) {
                info.jumpScheme = StringUtils.isEmpty(jumpScheme) ? "" : jumpScheme;
            }
        } else {
            if (panel == null) {
                return;
            }

            // The positive button jumps, updates the cache entry and records the time; the
            // negative button only dismisses.
            BaseAlertDialog.BaseAlertDialogBuilder builder = (BaseAlertDialog.BaseAlertDialogBuilder) new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(panel.mHostActivity).setTitle(panel.mHostActivity.getResources().getString(R.string.jump_dialog_title))
                    .setPositiveButton(panel.mHostActivity.getResources().getString(R.string.jump_dialog_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.run();
                            QYWebviewCorePanel subPanel = panel;
                            String pageUrl = "";
                            if (subPanel != null) {
                                pageUrl = subPanel.getCurrentPagerUrl();
                            }
                            HostCacheEntry info = WebDelegateRegistry.getInstance().getCoreInfo(pageUrl);
                            if (info != null) {
                                info.jumpScheme = StringUtils.isEmpty(jumpScheme) ? "" : jumpScheme;
                            }
                            // A timestamp is recorded only for a non-empty scheme, since the check
                            // at the top looks it up by the scheme as its key.
                            if (!StringUtils.isEmpty(jumpScheme)
                                    && panel != null
                            ) {
                                WebViewTimeUtils.recordTimeInSp(panel.mHostActivity, "webview_sp_scheme_jump_file", jumpScheme);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * True only for a path of exactly two segments whose first is register_business and whose
     * pluginParams, decoded as UTF-8 JSON, has biz_plugin equal to android.app.fw; for example
     * /register_business/x with pluginParams {"biz_plugin":"android.app.fw"} gives true.
     */
    private static boolean isFwPluginLink(Uri uri) {
        List<String> segments = uri.getPathSegments();
        boolean isFwPluginPath = (segments != null && segments.size() == 2 && TextUtils.equals("register_business", segments.get(0)));

        if (isFwPluginPath) {
            try {
                String rawParams = uri.getQueryParameter("pluginParams");
                if (rawParams == null) {
                    return false;
                }
                String pluginParams = URLDecoder.decode(rawParams, "UTF-8");

                return "android.app.fw".equals(new JSONObject(pluginParams).getString("biz_plugin"));
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException ignored) {
                LogUtils2.warn(TAG, "failed to parse pluginParams: ", ignored);
            }
        }

        return false;
    }

    /**
     * Returns true when the URL is handled or blocked here and false to leave it to the caller.
     * Checks run in this order: plugin-link block, forbid flags, the Samsung path, the auto-jump
     * block and then the click path.
     */
    public static boolean shouldInterceptUrl(QYWebviewCorePanel panel,
                                             String url,
                                             Uri uri,
                                             Set<String> allowedSchemeHost,
                                             Runnable callBack) {
        if (panel.getWebViewConfiguration() != null) {
            //  如果是广告
            if (panel.getWebViewConfiguration().isCommercial == 1) {
                if (isFwPluginLink(uri)) {
                    LogUtils2.verbose(TAG, "fw download link detected in ad, will block");

                    return true;
                }

                AdExtraEntity entity = null;
                WebDependent webDependent = panel.webDependent;
                if (webDependent != null && webDependent.getAdInfoHolder() != null) {
                    entity = panel.webDependent.getAdInfoHolder().getAdInfo();
                }
                String jumpScheme = uri.getScheme();
                boolean shouldForbid = false;
                // Which flag applies depends on the click state: after a valid click
                // forbidClickDeeplink equal to 1 blocks everything except tel: URLs; without a
                // click forbidDeeplink equal to 1 blocks all URLs.
                if (panel.getIsValidClick()) {
                    if (entity != null && entity.getForbidClickDeeplink() == 1 && !url.startsWith("tel:")) {
                        shouldForbid = true;
                    }
                } else {
                    if (entity != null && entity.getForbidDeeplink() == 1) {
                        shouldForbid = true;
                    }
                }
                if (shouldForbid) {
                    return true;
                }
                //  三星手机且开关打开时，直接处理 scheme 跳转
                if (Build.MANUFACTURER.toLowerCase().contains("samsung") && FusionSwitch.isEnabled()) {
                    if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {
                        handleScheme(panel, url, jumpScheme, allowedSchemeHost, callBack);
                    }

                    return true;
                }
                //  广告页面不是通过点击，cancel掉跳转
                if (panel.getWebViewConfiguration().forbidAutoJump == 1 && !panel.getIsValidClick()) {
                    LogUtils2.verbose(TAG, "AD Page，click cancel，forbid auto jump", url);

                    return true;
                }

                //  广告页面通过点击，则进行跳转
                if (panel.getIsValidClick()) {
                    LogUtils2.verbose(TAG, "AD Page，click for jump，ready to jump", url);
                    // Any exception from handleScheme, such as from showing the dialog, is logged
                    // and the URL still counts as intercepted.
                    try {
                        if (panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {
                            handleScheme(panel, url, jumpScheme, allowedSchemeHost, callBack);
                        }
                    } catch (Exception e) {
                        LogUtils2.fatal(TAG, "dialog show failed");
                    }

                    return true;
                }
            }
        }

        // Also reached on a commercial page with no valid click when forbidAutoJump is not 1.
        return false;
    }
}
