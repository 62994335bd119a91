/*
 * Sets up the panel's bottom ad bar from a CommonWebViewConfiguration. When neither a download URL
 * nor a cloud-game URL is set, the bar's content is hidden and nothing else changes. Otherwise the
 * bar is shown, each button is shown or hidden by whether its URL is present, optional colors are
 * applied, and the cloud-game button gets a default or configured label plus a click handler that
 * routes to the cloud-game URL and then reports the ad's unique id to the business delegate.
 */
package com.iqiyi.webview.ad;

import android.app.Activity;
import android.view.View;

import com.iqiyi.webcontainer.baseline.QYBaseBusinessDelegate;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.biz.ad.view.AdBottomLayout;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.video.router.router.ActivityRouter;

public class BottomLayoutBinder {
    private static final String TAG = "BottomUI";

    public static void setupBottomLayout(final QYWebviewCorePanel panel,
                                         final CommonWebViewConfiguration configuration) {
        AdBottomLayout bottomLayout = panel.getBottomLayout();
        if (bottomLayout == null) {
            return;
        }

        // For example, an empty download URL and an empty cloud-game URL hide only the content
        // view and return; a cloud-game URL alone shows the bar with just the cloud-game button.
        if (StringUtils.isEmpty(configuration.downloadUrl)
                && StringUtils.isEmpty(configuration.cloudGameUrl)) {
            bottomLayout.contentView.setVisibility(View.GONE);
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(configuration.downloadUrl)) {
            bottomLayout.downloadButton.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.downloadButton.setVisibility(View.GONE);
        }
        // A value of -1 in either color field keeps the layout's existing color.
        if (configuration.downloadButtonCoverColor != -1) {
            bottomLayout.downloadButton.setBackgroundCoverColor(configuration.downloadButtonCoverColor);
        }
        if (configuration.appInfoTextColor != -1) {
            bottomLayout.permissionView.setTextColor(configuration.appInfoTextColor);
            bottomLayout.privacyView.setTextColor(configuration.appInfoTextColor);
        }

        if (!StringUtils.isEmpty(configuration.cloudGameUrl)) {
            bottomLayout.cloudGameButton.setVisibility(View.VISIBLE);
            // An empty configured text falls back to the fixed default label.
            bottomLayout.cloudGameButton.setCurrentText(StringUtils.isEmpty(configuration.cloudGameButtonText)
                    ? "在线试玩" : configuration.cloudGameButtonText);
        } else {
            bottomLayout.cloudGameButton.setVisibility(View.GONE);
        }

        // Repeats the visibility and label settings of the block above, then attaches the click
        // handler.
        if (!StringUtils.isEmpty(configuration.cloudGameUrl) && bottomLayout.cloudGameButton != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.cloudGameButton.setVisibility(View.VISIBLE);
            bottomLayout.cloudGameButton.setCurrentText(StringUtils.isEmpty(configuration.cloudGameButtonText)
                    ? "在线试玩" : configuration.cloudGameButtonText);
            bottomLayout.cloudGameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The host activity is read at click time; without one, the click neither
                    // routes nor reports.
                    Activity activity = panel.mHostActivity;
                    if (activity == null) {
                        return;
                    }
                    LogUtils2.verbose(TAG,
                            configuration.cloudGameButtonText, configuration.cloudGameUrl);
                    // Routing happens before the delegate callback, and the callback is skipped
                    // when no delegate is registered.
                    ActivityRouter.getInstance().start(activity, configuration.cloudGameUrl);
                    QYBaseBusinessDelegate delegate = WebDelegateRegistry.getInstance()
                            .getBaseBusinessDelegate();
                    String uniqueId = configuration == null ? ""
                            : configuration.adUniqueId;
                    // A null or empty id is reported as an empty string.
                    uniqueId = StringUtils.isEmpty(uniqueId) ? "" : uniqueId;
                    if (delegate != null) {
                        delegate.adsAppDownloadCallback(uniqueId);
                    }
                }
            });
        }
    }
}
