/*
 * Wires ad-specific behaviour into a web panel. create checks the panel and its configuration, and
 * the constructor pulls the ad holder and its entity from that configuration. attach then
 * registers the holder on the panel and sets up the bottom layout. Only when an ad entity is
 * present does initExtension build the AppInfoHandler and queue two deferred steps on the calling
 * thread's looper: one runs 5 ms after setup and one 5 ms after each page-load-finished event.
 * Both deferred steps use extensionHelper, which is assigned only on that path.
 */
package com.iqiyi.webview.ad;

import android.os.Handler;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.api.event.WebViewEventChannel;
import com.iqiyi.webview.logging.LogUtils2;

/**
 * AdBusinessExtension用来集成和广告业务相关的扩展。
 */
@PrivateAPI
public class AdBusinessExtension {

    private static final String TAG = "AdBusinessExtension";
    private final QYWebviewCorePanel panel;
    private final AdInfoHolder adConfig;
    private final AdExtraEntity adExtraEntity;
    /**
     * Stays null when the configuration carries no ad entity; the delayed runs that read it are
     * scheduled only after it is assigned.
     */
    private AppInfoHandler extensionHelper;

    private AdBusinessExtension(QYWebviewCorePanel panel) {
        this.panel = panel;
        adConfig = AdInfoHolder.fromConfiguration(panel.getWebViewConfiguration());
        adExtraEntity = adConfig.getAdInfo();
    }

    /**
     * Should run on a new looper cycle on UI Thread.
     */
    private void delayRunAfterConfiguration() {
        LogUtils2.debug(TAG, "delayRunAfterConfiguration");
        TrueViewAdHelper.bindTrueViewAd(panel, panel.getWebViewConfiguration(),
                adExtraEntity);
        TrueViewAdHelper.bindDownloadOverride(panel, panel.getWebViewConfiguration(), adExtraEntity);
        extensionHelper.applyAppInfo();
    }

    /**
     * Run after page loaded finished.
     * Should run on a new looper cycle on UI Thread.
     */
    private void delayRunAfterPageFinished() {
        LogUtils2.debug(TAG, "delayRunAfterPageFinished");
        extensionHelper.applyCachedState();
    }

    public static AdBusinessExtension create(QYWebviewCorePanel panel) {
        if (panel == null || panel.getWebViewConfiguration() == null) {
            LogUtils2.warn(TAG, "QYWebviewCorePanel or CommonWebViewConfiguration is null, skip enabling AdBusinessExtension.");
            return null;
        }
        AdBusinessExtension adBusinessExtension = new AdBusinessExtension(panel);
        adBusinessExtension.attach();
        return adBusinessExtension;
    }

    private void attach() {
        panel.webDependent.setAdInfoHolder(adConfig);
        BottomLayoutBinder.setupBottomLayout(panel, panel.getWebViewConfiguration());
        // Without an entity nothing is scheduled, so the holder and bottom layout are still set up
        // but no app info or page-finished handling happens.
        if (adExtraEntity != null) {
            initExtension();
        } else {
            LogUtils2.log(TAG, "AdExtraEntity is null.");
        }
    }

    /**
     * 初始化广告扩展工具，并且处理了生命周期。
     */
    private void initExtension() {
        extensionHelper = new AppInfoHandler(panel, adExtraEntity);
        scheduleConfigurationRun();
        listenPageLoadFinished();
    }

    private void scheduleConfigurationRun() {
        // new Handler() binds to the looper of the thread calling create, so the bound code runs
        // on that thread in a later message cycle rather than inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                delayRunAfterConfiguration();
            }
        }, 5);
    }

    private void listenPageLoadFinished() {
        panel.setPageLoadFinishedEventListener(new WebViewEventChannel.PageLoadFinishedEventListener() {

            @Override
            public void onFinish(WebViewEventChannel.PageLoadFinishedEvent event) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayRunAfterPageFinished();
                    }
                }, 5);
            }
        });
    }
}
