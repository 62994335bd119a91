/*
 * Applies an ad's extra data to a web view panel and its bottom ad bar. applyAppInfo is the full
 * pass: it pushes the store URL and reminder interval into the panel's WebDependent, fills the bar
 * with button titles, app name, version, developer and link texts, and picks between the
 * dependent's cloud-game back handling and the panel's tips popup. applyCachedState repeats the
 * URL and interval settings, stores the ad info in the registry entry for the current page, and
 * injects landing-page SDKs. Tapping a privacy, permission or extra link opens
 * showPermissionDialog, which hosts a second QYWebviewCorePanel built from the current one inside
 * a bottom-aligned dialog.
 */
package com.iqiyi.webview.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webview.sensor.DensityUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.appdownload.ButtonTheme;
import com.iqiyi.webview.appdownload.WebDependent;
import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.biz.ad.view.AdBottomLayout;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ColorUtil;
import org.velreren.basecore.utils.ExceptionUtils;

import java.util.List;

@PrivateAPI
public class AppInfoHandler {
    private static final String TAG = "AppInfoUI";

    private final QYWebviewCorePanel panel;
    /**
     * Read from panel.webDependent once, at construction; it may be null, and each use below
     * checks it first.
     */
    private final WebDependent dependent;
    private final AdExtraEntity info;

    public AppInfoHandler(QYWebviewCorePanel panel, AdExtraEntity info) {
        this.panel = panel;
        this.dependent = panel.webDependent;
        this.info = info;
    }

    /**
     * Order matters: dependent settings first, then bar binding, then optional restyling, then the
     * back/tips choice, and finally the creative's app name and icon copied into the panel
     * configuration.
     */
    public void applyAppInfo() {
        String animationUrl = info.getAnimationUrl();
        // An empty animation URL leaves the dependent's store URL as it was.
        if (dependent != null && !StringUtils.isEmpty(animationUrl)) {
            LogUtils2.debug(TAG, "animationUrl " + animationUrl);
            dependent.setStoreUrl(animationUrl);
        }
        long animationInteval = info.getAnimationInterval();
        LogUtils2.debug(TAG, "animation interval " + animationInteval);
        // The interval is passed even when it is zero.
        if (dependent != null) {
            dependent.setReminderTime(animationInteval);
        }
        long cloudGameWebViewBack = info.getCloudGameWebViewBack();
        String cloudGameGif = info.getCloudGameGif();
        long cloudGaming = info.getCloudGaming();
        String h5FeedbackInfo = info.getH5FeedbackInfo();
        // Set on every call, even when the value is null or empty.
        panel.setH5FeedbackInfo(h5FeedbackInfo);
        if (dependent != null) {
            bindBottomAds();
        }
        // Restyling runs after bindBottomAds, so its colors and radii are applied on top of
        // whatever binding set.
        if (cloudGaming == 1) {
            applyBottomStyle();
        }
        // For example, back = 1 with a dependent hands all three values to the dependent; back =
        // 0, or a null dependent, falls through to the panel's tips popup instead.
        if (cloudGameWebViewBack == 1 && dependent != null) {
            dependent.handleCloudGameBack(cloudGaming, cloudGameGif, cloudGameWebViewBack);
        } else {
            panel.showTipsPopwindow(cloudGaming, cloudGameGif);
        }
        AdExtraEntity.CreativeObject creativeObject = info.getCreativeObject();
        if (creativeObject != null && panel.getWebViewConfiguration() != null) {
            panel.getWebViewConfiguration().adAppName = creativeObject.getAppName();
            panel.getWebViewConfiguration().adAppIcon = creativeObject.getAppIcon();
        }
    }

    public void applyCachedState() {
        String adInfo = info.getAdInfo();
        // The registry is asked twice for the same URL; the ad info is written only when an entry
        // already exists for the current page.
        if (!StringUtils.isEmpty(adInfo)
                && WebDelegateRegistry.getInstance().getCoreInfo(panel.mCurrentPagerUrl) != null) {
            WebDelegateRegistry.getInstance().getCoreInfo(panel.mCurrentPagerUrl).adInfo = adInfo;
        }
        String animationUrl = info.getAnimationUrl();
        if (dependent != null && !StringUtils.isEmpty(animationUrl)) {
            dependent.setStoreUrl(animationUrl);
        }
        long animationInteval = info.getAnimationInterval();
        if (dependent != null) {
            dependent.setReminderTime(animationInteval);
        }
        List<String> lpSdks = info.getLpSdks();
        // SDKs are injected in list order, and only when the panel already has a web view.
        if (panel.getWebview() != null) {
            for (String sdk : lpSdks) {
                panel.getWebview().injectSdk(sdk);
            }
        }
    }

    /**
     * Applies ButtonTheme.lightTheme to the bar: white background, bold cloud-game text, 20 side
     * padding, theme colors on the download button, and the theme's style value turned from dp
     * into pixels as the corner radius of both buttons.
     */
    private void applyBottomStyle() {
        ButtonTheme buttonTheme = ButtonTheme.lightTheme();
        panel.bottomLayout.cloudGameButton.setTypeface(null, Typeface.BOLD);
        panel.bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        panel.bottomLayout.setPaddingLR(20);
        panel.bottomLayout.downloadButton.setBackgroundColor(ColorUtil.parseColor(buttonTheme.backgroundColor));
        panel.bottomLayout.downloadButton.setBackgroundCoverColor(ColorUtil.parseColor(buttonTheme.buttonColor));
        panel.bottomLayout.downloadButton.setTextColor(ColorUtil.parseColor(buttonTheme.textColor));
        panel.bottomLayout.downloadButton.setTextCoverColor(ColorUtil.parseColor(buttonTheme.borderColor));
        panel.bottomLayout.downloadButton.setButtonRadius(DensityUtils.dpToPx(panel.mHostActivity, buttonTheme.style));
        // The progress text color changes only when the theme defines a pressed text color.
        if (!StringUtils.isEmpty(buttonTheme.pressedTextColor)) {
            panel.bottomLayout.downloadButton.setProgressTextColor(ColorUtil.parseColor(buttonTheme.pressedTextColor));
        }
        panel.bottomLayout.cloudGameButton.setButtonRadius(DensityUtils.dpToPx(panel.mHostActivity, buttonTheme.style));
        // Forces a redraw so the new colors and radii show at once.
        panel.bottomLayout.invalidate();
    }

    /**
     * Without a bottom layout nothing happens; when the configuration is missing or its
     * showBottomLayout flag is false, the bar is hidden and no ad data is read.
     */
    public void bindBottomAds() {
        AdBottomLayout bottomLayout = panel.bottomLayout;
        if (bottomLayout == null) {
            return;
        }
        boolean showBottomLayout = panel != null && panel.getWebViewConfiguration() != null
                && panel.getWebViewConfiguration().showBottomLayout;
        if (showBottomLayout) {
            AdExtraEntity.LandingPageBtn landingPageBtn = info.getLandingPageBtn();
            if (landingPageBtn != null) {
                int showType = landingPageBtn.getShowType();
                // Show type 0 or 2 hides both the content view and the bar; type 0 also sets the
                // registry's session flag; any other value leaves the bar visible.
                if (showType == 0 || showType == 2) {
                    bottomLayout.contentView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                if (showType == 0) {
                    WebDelegateRegistry.getInstance().setSessionFlag(true);
                }

                final String buttonTitle = landingPageBtn.getButtonTitle();


                // The title replaces the download button text only while the button's state is -2;
                // in any other state the button keeps its current text.
                if (!StringUtils.isEmpty(buttonTitle) &&
                        bottomLayout.downloadButton.getState() == -2) {
                    bottomLayout.downloadButton.setCurrentText(buttonTitle);
                    bottomLayout.downloadButton.invalidate();
                }
                final String cloudGameBtnTitle = landingPageBtn.getCloudGameBtnTitle();
                if (!StringUtils.isEmpty(cloudGameBtnTitle)) {
                    bottomLayout.cloudGameButton.setCurrentText(cloudGameBtnTitle);
                    bottomLayout.cloudGameButton.invalidate();
                }
            }
            AdExtraEntity.AppInfo appInfo = info.getAppInfo();
            if (appInfo != null) {
                // Each missing entry turns into an empty string, so the emptiness checks below
                // treat absent and empty entries alike.
                String appName = appInfo.getAppName() != null ? appInfo.getAppName().getTitle() : "";
                String version = appInfo.getVersion() != null ? appInfo.getVersion().getTitle() : "";
                String developer = appInfo.getDeveloper() != null ? appInfo.getDeveloper().getTitle() : "";
                String privacyText = appInfo.getPrivacy() != null ? appInfo.getPrivacy().getTitle() : "";
                final String privacyUrl = appInfo.getPrivacy() != null ? appInfo.getPrivacy().getUrl() : "";
                String permissionText = appInfo.getPermission() != null ? appInfo.getPermission().getTitle() : "";
                final String permissionUrl = appInfo.getPermission() != null ? appInfo.getPermission().getUrl() : "";
                // Name and version are set together when at least one of them is non-empty.
                if (!StringUtils.isEmpty(appName) || !StringUtils.isEmpty(version)) {
                    bottomLayout.setAppNameAndVersion(appName, version);
                }
                // Privacy and permission texts are recolored and made clickable only when they
                // carry a URL; without one they stay plain text.
                if (!StringUtils.isEmpty(privacyUrl)) {
                    bottomLayout.privacyView.setTextColor(Color.parseColor("#00B32D"));
                    bottomLayout.privacyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The activity is looked up at tap time, not when the listener is
                            // attached.
                            Activity activity = bottomLayout.getActivity();
                            showPermissionDialog(activity, panel, privacyUrl);
                        }
                    });
                }
                if (!StringUtils.isEmpty(permissionUrl)) {
                    bottomLayout.permissionView.setTextColor(Color.parseColor("#00B32D"));
                    bottomLayout.permissionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity activity = bottomLayout.getActivity();
                            showPermissionDialog(activity, panel, permissionUrl);
                        }
                    });
                }
                // The separator appears only when both the privacy and permission texts are
                // present.
                if (!StringUtils.isEmpty(privacyText) && !StringUtils.isEmpty(permissionText)) {
                    bottomLayout.dividerView.setText(" | ");
                }
                if (!StringUtils.isEmpty(developer) ||
                        !StringUtils.isEmpty(privacyText) || !StringUtils.isEmpty(permissionText)) {
                    bottomLayout.setDeveloperInfo(developer, permissionText, privacyText);
                }
                // Each extra entry becomes a row whose tap opens its URL in the same dialog; an
                // entry with an empty URL shows no dialog, because showPermissionDialog returns
                // early.
                List<AdExtraEntity.AppInfo.AppInfoEntry> exts = info.getAppInfo().getExt();
                Activity activity = bottomLayout.getActivity();
                for (final AdExtraEntity.AppInfo.AppInfoEntry ext : exts) {
                    final String url = ext.getUrl();
                    bottomLayout.addInfoEntry(activity, ext.getTitle(), url, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPermissionDialog(activity, panel, url);
                        }
                    });
                }
            }

        } else {
            bottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a dialog holding a new inner panel created from the given panel, loads the URL into
     * it, and shows it at the bottom end of the screen.
     */
    private void showPermissionDialog(final Activity activity,
                                      final QYWebviewCorePanel panel, final String url) {
        // A null activity or an empty URL returns before any view is inflated.
        if (activity == null || StringUtils.isEmpty(url)) {
            return;
        }
        final View innerView = LayoutInflater.from(activity).inflate(R.layout.popwindow_permission, null);//加载整个弹窗布局
        Dialog dialog = new Dialog(new ContextThemeWrapper(activity, R.style.PermissionPopWindowAlertDialog));
        dialog.setContentView(innerView);

        final FrameLayout container = innerView.findViewById(R.id.permissionContainer);
        final QYWebviewCorePanel innercorePanel;
        // Creating the inner panel or reading its web view can throw; the error is logged and no
        // dialog is shown.
        try {
            innercorePanel = new QYWebviewCorePanel(panel);
            WebView mWebview = innercorePanel.getWebview();
            mWebview.setBackgroundResource(R.drawable.store_popup_bg);
        } catch (Throwable e) {
            ExceptionUtils.logThrowable(e);
            return;
        }
        // For example, a panel width of 0, as before layout, makes both the inner panel and the
        // dialog window match the parent width; a width of 720 gives both exactly 720.
        int width = panel != null ? panel.getWidth() : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width > 0 ? width : FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        container.addView(innercorePanel, params);


        final ImageView imageCloseView = innerView.findViewById(R.id.image_close_view);
        // The close button dismisses whichever dialog the inner panel has stored, which is only
        // set after the dialog has been shown.
        imageCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils2.verbose(TAG, "innercorePanel close  ");
                if (innercorePanel.getStoreAlertDialog() != null) {
                    innercorePanel.getStoreAlertDialog().dismiss();
                }
            }
        });
        // Loading starts before the dialog is shown; with no window the page still loads but no
        // dialog is shown or stored.
        innercorePanel.loadUrl(url);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.END);
            dialog.setCanceledOnTouchOutside(false);
            // Tapping outside does not close the dialog, so the close button is the on-screen way
            // out; size and transparent background are applied right after show.
            dialog.show();
            window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            innercorePanel.setStoreAlertDialog(dialog);
        }
    }
}
