package com.iqiyi.webcontainer.dependent;

import android.view.View;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

/**
 * The UI a host gives the web container: its error page, what a click on it does, how a page is
 * reloaded and its share popup.
 */
public interface UIDelegate {

    void destroy();

    View getErrorPage();

    ErrorPageOnclickCallback getErrorPageOnclickCallback();

    QYWebviewCorePanel.UIReloadCallback getUIReloadCallback();

    void setErrorPage(View errorPage);

    void setErrorPageOnclickCallback(ErrorPageOnclickCallback callback);

    void setUIReloadCallback(QYWebviewCorePanel.UIReloadCallback callback);

    WebViewCallBack.ISharePopWindow createSharePopWindow(QYWebviewCorePanel panel);

    void seBottomDownloadUI(View bottomView);

    interface ErrorPageOnclickCallback {
        void callback();
    }
}
