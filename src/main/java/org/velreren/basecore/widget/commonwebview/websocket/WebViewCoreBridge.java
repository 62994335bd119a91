/*
 * Sends a string to a WebView's internal core object through reflection. The first sendMessage
 * call looks up the core object and its sendMessage(Message) method and caches both in fields, and
 * later calls reuse them. If the lookup fails, a flag stops it from being retried.
 */
package org.velreren.basecore.widget.commonwebview.websocket;

import android.os.Message;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class WebViewCoreBridge {
    private static final String TAG = "WebViewApiBridge";
    private static final int MSG_SEND = 194;
    boolean unavailable;
    Object webViewCore;
    Method sendMessageMethod;

    /**
     * The search starts from the WebView's mProvider field. If that field is absent, mWebViewCore
     * is looked up on the WebView itself.
     */
    private void resolveWebViewCore(WebView webView) {
        Class<?> webViewClass = WebView.class;
        Object webViewProvider = webView;
        try {
            Field providerField = webViewClass.getDeclaredField("mProvider");
            providerField.setAccessible(true);
            try {
                webViewProvider = providerField.get(webView);
            } catch (IllegalAccessException e) {
                DebugLog.logException(TAG, e);
            }
            // The core field is then looked up on the provider's runtime class.
            webViewClass = webViewProvider.getClass();
        } catch (NoSuchFieldException | SecurityException appended) {

        }
        try {
            Field webViewCoreField = webViewClass.getDeclaredField("mWebViewCore");
            webViewCoreField.setAccessible(true);
            webViewCore = webViewCoreField.get(webViewProvider);
            if (webViewCore != null) {
                Class<?> WebViewCoreClass = webViewCore.getClass();
                sendMessageMethod = WebViewCoreClass.getDeclaredMethod("sendMessage", Message.class);
                sendMessageMethod.setAccessible(true);
            }
        } catch (NoSuchFieldException
                | SecurityException
                | IllegalArgumentException
                | IllegalAccessException
                | NoSuchMethodException ignored) {
            // Later sendMessage calls skip the lookup once this is set.
            unavailable = true;// can't use again
        }
    }

    public void sendMessage(WebView webView, String messageData) {
        // The lookup runs only when no method is cached and no earlier failure is recorded.
        if (sendMessageMethod == null && !unavailable) {
            resolveWebViewCore(webView);
        }
        if (sendMessageMethod != null) {
            // The string is carried as the Message's obj, with MSG_SEND as its what field and no
            // target Handler.
            Message msg = Message.obtain(null, MSG_SEND, messageData);
            try {
                sendMessageMethod.invoke(webViewCore, msg);
            } catch (IllegalAccessException
                    | IllegalArgumentException
                    | InvocationTargetException
                    ignored) {
                // Invocation errors are logged and swallowed, and the cached method is kept for
                // the next call.
                ExceptionUtils.logException(ignored);
            }
        }
    }
}
