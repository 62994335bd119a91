/*
 * Shows a full-screen popup that hosts a web view panel loading the verification page for the
 * token cached in VerifyTokenManager. onCreate places the panel in the layout's container, enables
 * JavaScript, installs a client that routes every navigation back through the panel, and registers
 * a close-page bridge action. When the page calls that action, the JSON result and token go to the
 * VerifyListener on the UI thread. The panel is then destroyed and the popup dismissed. The weakly
 * held activity hosts the panel and supplies the UI thread.
 */
package com.velreren.login.verify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.iqiyi.webcontainer.cons.JsBridgeActions;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebviewCoreCallback;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.velreren.login.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.FingerPrintHelper;
import com.velreren.youxi.common.utils.UiUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VerifyPopup extends FullScreenPopupView {

    /**
     * Static, so all instances share it; each setupWebview call overwrites it with the current
     * fingerprint.
     */
    static String deviceId = "";
    LinearLayout containerLayout;
    /**
     * Becomes true in onPageFinished and false in onPageStarted.
     */
    protected boolean pageLoading = false;
    /**
     * Copied from VerifyTokenManager during setup and placed into the URL formats.
     */
    String token = "";
    String url;
    /**
     * The first format takes only the token; the second takes the token and then the fingerprint
     * as dfp.
     */
    final String tokenUrlFormat = "https://security.provider.example/static/v2/verifycenter/page/native-slide.html?token=%s&product=bind";
    final String tokenDfpUrlFormat = "https://security.provider.example/static/v2/verifycenter/page/native-slide.html?token=%s&dfp=%s&product=bind";
    private QYWebviewCore webviewCore;
    protected QYWebviewCorePanel webviewPanel;
    private VerifyListener listener;
    private WeakReference<BaseActivity> activityRef;

    public VerifyPopup(@NonNull Context context, @NonNull VerifyListener listener, @NonNull BaseActivity activity) {
        super(context);
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_verify;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initContainer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Destroys the panel, logging any exception from destroy, clears the field, and then
     * dismisses. VerifyTokenManager shows the popup with isDestroyOnDismiss(true), so dismissing
     * also tears down the popup.
     */
    private void destroyWebview() {
        try {
            if (null != webviewPanel) {
                try {
                    webviewPanel.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != webviewPanel) {
                    webviewPanel = null;
                }
            }
        } catch (Exception e) {

        }
        dismiss();
    }

    private void initContainer() {
        containerLayout = findViewById(R.id.ll_qywebview);
        setupWebview(containerLayout);
    }

    @SuppressLint("ResourceAsColor")
    protected void setupWebview(final LinearLayout llWebViewContainer) {
        // The panel is built with the activity from the weak reference and this popup, then added
        // to the container below.
        webviewPanel = new QYWebviewCorePanel(this.activityRef.get(), this);
        webviewCore = webviewPanel.getWebview();
        WebSettings webSettings = webviewCore.getSettings();
        // JavaScript must be on for the verification page and for the close-page bridge registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webviewPanel.setBackgroundColor(Color.parseColor("#00000000"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llWebViewContainer.addView(webviewPanel, layoutParams);
        CommonWebViewConfiguration.Builder configBuilder = new CommonWebViewConfiguration.Builder();
        CommonWebViewConfiguration configuration = configBuilder.build();
        webviewPanel.setWebViewConfiguration(configuration);
        webviewPanel.setIsShouldAddJs(true);
        // Installed after the panel is configured, so page events and navigation go through
        // VerifyWebViewClient.
        webviewCore.setWebViewClient(new VerifyWebViewClient());
        // Worked example: token "abc" with an empty fingerprint fills only the token format; with
        // fingerprint "f1" the second format gets token=abc and dfp=f1.
        deviceId = FingerPrintHelper.getInstance().getFingerprint();
        token = VerifyTokenManager.getInstance().getToken();
        if (!CommonUtils.isNullOrEmpty(token)) {
            if (CommonUtils.isNullOrEmpty(deviceId)) {
                url = String.format(tokenUrlFormat, token);
            } else {
                url = String.format(tokenDfpUrlFormat, token, deviceId);
            }
        }
        webviewPanel.loadUrl(url);
        // The bridge is registered right after the load starts, before the page can ask to close.
        registerBridge();
    }

    private void notifyResult(VerifyResultBean bean) {
        // Does nothing without a listener. runOnUiThread runs the callback at once when already on
        // the UI thread and posts it otherwise, so listener code can touch views.
        if (listener != null) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVerifyResult(bean);
                }
            });
        }
    }

    private void registerBridge() {
        // The close-page action is unregistered before being registered, so this popup's callback
        // is the one tied to it.
        QYWebviewCoreBridgerAgent.getInstance().unregister(JsBridgeActions.getInstance().getClosePageAction());
        QYWebviewCoreBridgerAgent.getInstance().register(JsBridgeActions.getInstance().getClosePageAction(),
                new QYWebviewCoreBridgerAgent.Callback() {
                    private void destroyWebviewSafely() {
                        destroyWebview();
                    }

                    @Override
                    public void invoke(Activity activity, QYWebviewCorePanel qyWebviewCorePanel, JSONObject jsonObject, WebviewCoreCallback qyWebviewCoreCallback) {
                        try {
                            VerifyResultBean bean = new VerifyResultBean();
                            // A null payload still notifies with an empty bean, so the listener
                            // hears that the page closed even without data.
                            if (null == jsonObject) {
                                notifyResult(bean);
                            } else {
                                // JSONObject.getString throws when a key is missing. The catch
                                // then handles the exception, the listener is not notified, and
                                // the finally block still runs.
                                String result = jsonObject.getString("result");
                                String token = jsonObject.getString("token");
                                bean.setResult(result);
                                bean.setToken(token);
                                notifyResult(bean);
                            }
                        } catch (Exception e) {
                            UiUtils.handleException(e);
                        } finally {
                            // Runs on every path, including exceptions, so the panel is destroyed
                            // and the popup dismissed whatever the payload was. The zero delay
                            // schedules this instead of destroying the panel inside its own bridge
                            // call.
                            AppUtils2.postDelayed(() -> destroyWebviewSafely(), 0);
                        }
                    }
                });
    }

    private class VerifyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoading = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoading = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is reloaded through the panel, and returning true tells the WebView not to
            // load it itself, so navigation stays in this panel.
            webviewPanel.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

}
