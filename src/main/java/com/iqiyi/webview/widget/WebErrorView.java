/*
 * Error page for the web container that, when tapped, retries through a caller-supplied callback
 * only if a network is active, and otherwise shows a short toast. init stores the bridge and
 * returns the view itself, and that same bridge is handed to the callback.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.webview.Bridge;
import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.Toasts;

public class WebErrorView extends EmptyView implements IWebWidget, View.OnClickListener {

    private ErrorCallback mErrorCallback;
    public Bridge mBridge;

    public WebErrorView(Context context) {
        super(context);
    }

    @Override
    public View init(@NonNull Bridge bridge) {
        this.mBridge = bridge;
        return this;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        mErrorCallback = errorCallback;
    }

    @Override
    public void onClick(View v) {
        // A null active network name is treated as no connection.
        if (NetWorkTypeUtils.getActiveNetworkName(v.getContext()) == null) {
            Toasts.showShortTextToast(getContext(),"网络未连接");
        } else {
            mErrorCallback.handle(mBridge);
        }
    }

    public interface ErrorCallback {
        void handle(Bridge bridge);
    }


}
