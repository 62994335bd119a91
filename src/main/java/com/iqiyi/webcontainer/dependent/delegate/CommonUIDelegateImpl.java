/*
 * Default UIDelegate that keeps the panel's error page view, its click callback and a reload
 * callback as plain fields behind setters and getters. initErrorPage builds the error page as a
 * full-size white EmptyView, hidden until shown and padded down from the top.
 * resetErrorPageCallback installs a no-op click callback. destroy drops the error page and click
 * callback, and this delegate offers no share popup.
 */
package com.iqiyi.webcontainer.dependent.delegate;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.dependent.UIDelegate;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

//default ui
public class CommonUIDelegateImpl implements UIDelegate {

    private static String TAG = "CommonUIDelegateImpl";
    private View errorPageView = null;
    /**
     * Null until resetErrorPageCallback or setErrorPageOnclickCallback runs, and again after
     * destroy, so callers of getErrorPageOnclickCallback must handle null.
     */
    private ErrorPageOnclickCallback errorPageCallback = null;
    private QYWebviewCorePanel.UIReloadCallback reloadCallback = null;

    /**
     * No-op handler installed by resetErrorPageCallback so the error page always has a non-null
     * click callback after a reset.
     */
    private ErrorPageOnclickCallback defaultErrorPageCallback = new UIDelegate.ErrorPageOnclickCallback() {
        @Override
        public void callback() {
        }
    };


    public void initErrorPage(Context context) {
        errorPageView = new EmptyView(context);
        errorPageView.setBackgroundColor(Color.rgb(255, 255, 255));
        errorPageView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 140dp, converted to pixels, pushes the EmptyView content down while the gravity below
        // centres it horizontally.
        errorPageView.setPadding(0, UiUtils.dipToPx(140.0F), 0, 0);
        errorPageView.setLayoutParams(lp);
        ((RelativeLayout)errorPageView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((EmptyView)errorPageView).setDefaultImageView();
    }

    public void resetErrorPageCallback() {
        errorPageCallback = defaultErrorPageCallback;
    }

    @Override
    public void destroy() {
        errorPageView = null;
        errorPageCallback = null;
    }

    @Override
    public View getErrorPage(){
        return errorPageView;
    }

    @Override
    public ErrorPageOnclickCallback getErrorPageOnclickCallback() {
        return errorPageCallback;
    }

    @Override
    public QYWebviewCorePanel.UIReloadCallback getUIReloadCallback() {
        return reloadCallback;
    }

    @Override
    public void setErrorPage(View errorPage) {
        errorPageView = errorPage;
    }

    @Override
    public void setErrorPageOnclickCallback(ErrorPageOnclickCallback callback) {
        errorPageCallback = callback;
    }

    @Override
    public void setUIReloadCallback(QYWebviewCorePanel.UIReloadCallback callback) {
        reloadCallback = callback;
    }

    @Override
    public WebViewCallBack.ISharePopWindow createSharePopWindow(QYWebviewCorePanel panel){
        return null;
    }

    @Override
    public void seBottomDownloadUI(View rl) {}

}
