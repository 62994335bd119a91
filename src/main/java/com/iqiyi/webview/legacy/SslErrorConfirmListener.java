/*
 * Decides how WebView SSL errors are handled. If the panel lists the failing URL among its
 * HTTP-scheme-replaced URLs, the page is loaded again with its HTTP form. Otherwise, when the
 * "webview_ssl" preference is true and the bridge's activity is alive, a dialog lets the user
 * cancel or proceed, and in every other case the load is cancelled. setBridge must be called
 * before an error arrives, since the context and the activity come from the bridge.
 */
package com.iqiyi.webview.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.iqiyi.webcontainer.utils.UrlUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.listener.WebViewSslErrorListener;
import com.iqiyi.webview.logging.LogUtils2;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.webview.R;

public class SslErrorConfirmListener implements WebViewSslErrorListener, BridgeAware {

    private static final String TAG = "SslErrorConfirmListener";
    private Bridge bridge;
    /**
     * Optional panel; the no-argument constructor leaves it null, which skips the HTTP reload
     * branch.
     */
    private QYWebviewCorePanel webviewPanel;

    @Override
    public void onReceivedSslError(final WebView view,
                                   final SslErrorHandler handler,
                                   final SslError error) {
        LogUtils2.warn(TAG, "onReceivedSslError : error code = ", error.toString());

        // In this branch the handler gets neither cancel nor proceed; the view loads the HTTP form
        // of the failing URL instead.
        if (webviewPanel != null && webviewPanel.existReplaceHttpSchemeUrl(error.getUrl())) {
            view.loadUrl(UrlUtils.toHttp(error.getUrl()));
            return;
        }

        // The preference defaults to false, so the dialog appears only after true has been stored
        // under "webview_ssl".
        boolean hasSslConfirm =
                PreferenceUtils.getBoolean(bridge.getContext(), "webview_ssl", false);

        Activity activity = bridge.getActivity();
        // A missing or finishing activity can't host a dialog, so those cases fall to the cancel
        // branch.
        if (hasSslConfirm && activity != null && !activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity, R.style.customdialog);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View myLayout = inflater.inflate(R.layout.webview_dialog, null);

            dialog.setContentView(myLayout);
            dialog.show();
            View btnCancel = myLayout.findViewById(R.id.cancel_btn);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            View btnConfirm = myLayout.findViewById(R.id.confirm_btn);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            // Releasing the back key cancels just like the cancel button, and returning true
            // consumes it; other keys return false and keep their normal handling, so each path
            // answers the handler once and closes the dialog.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

        } else {
            // Cancelling by default stops the load instead of continuing over the failed
            // certificate check.
            handler.cancel();
        }
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public SslErrorConfirmListener() {
    }

    public SslErrorConfirmListener(QYWebviewCorePanel _webviewPanel) {
        webviewPanel = _webviewPanel;
    }
}
