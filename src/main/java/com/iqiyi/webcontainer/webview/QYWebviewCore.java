package com.iqiyi.webcontainer.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.iqiyi.webcontainer.interactive.InteractiveWebviewCore;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.logging.LogUtils2;

import org.json.JSONObject;

/**
 * The container's web view. It carries the legacy bridge (JsBridgeInvoker, reachable from the
 * page as window.__qy_legacy_bridge_), the panel it belongs to, and reports touches as clicks.
 */
public class QYWebviewCore extends WebViewCore {

    private static final String TAG = "QYWebviewCore";
    public static final String LEGACY_BRIDGE_NAME = "__qy_legacy_bridge_";

    public QYWebviewCorePanel corePanel;
    private JsBridgeInvoker jsBridgeHandler;
    private OnWebViewkeyDownListener onkeyDownListener;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public QYWebviewCore(Context context) {
        super(context);
        try {
            jsBridgeHandler = new JsBridgeInvoker(context, this);
            addJavascriptInterface(jsBridgeHandler, LEGACY_BRIDGE_NAME);
        } catch (Exception e) {
            LogUtils2.warn(TAG, "fail to create the legacy bridge", e);
        }
    }

    public JsBridgeInvoker getJsBridgeHandler() {
        return jsBridgeHandler;
    }

    public void setBridgerBundle(InteractiveWebviewCore bridgerBundle) {
        if (jsBridgeHandler != null) {
            jsBridgeHandler.setListener(bridgerBundle);
        }
    }

    public void setOnkeyDownListener(OnWebViewkeyDownListener listener) {
        this.onkeyDownListener = listener;
    }

    /**
     * Runs a script in the page; below KitKat through a javascript: URL.
     */
    public void evaluateJs(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Adds the script at the URL to the page.
     */
    public void injectSdk(String scriptUrl) {
        evaluateJs("(function(){var s=document.createElement('script');s.src=" + JSONObject.quote(scriptUrl)
                + ";(document.head||document.documentElement).appendChild(s);})();");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && onkeyDownListener != null
                && onkeyDownListener.onKeyDown()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Told when the user touches the page; returning true consumes the touch.
     */
    public interface OnWebViewkeyDownListener {
        boolean onKeyDown();
    }
}
