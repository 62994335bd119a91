/*
 * Connects WebSocket clients to a WebView's page script. Script calls getInstance through the
 * JavaScript interface to open a client, and each client gets its own SocketListener tagged with
 * that client's id. The listener turns socket callbacks into SocketEvent messages posted to one
 * shared MessageHandler. That handler runs on the Looper thread current when the factory was
 * built, formats a javascript: call with buildJsCall and passes it to the WebViewCoreBridge.
 * release drops queued events and closes the tracked clients.
 */
package org.velreren.basecore.widget.commonwebview.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.debug.DebugLog;

public class WebSocketFactory {

    private final String tag = getClass().getSimpleName();
    private List<WebSocketClient> clients = new ArrayList<>();
    private WebView webView;
    private List<BasicNameValuePair> headers;
    private MessageHandler handler;
    public WebViewCoreBridge apiBridge;

    public WebSocketFactory(WebView view, List<BasicNameValuePair> headers) {
        this.webView = view;
        this.headers = headers;
        handler = new MessageHandler(this);
        apiBridge = new WebViewCoreBridge();
    }

    /**
     * The payload is Base64 of the UTF-8 bytes with NO_WRAP, so it has no line breaks or quotes
     * and fits inside the single-quoted literal. Null data or a failed encoding leaves "Error!".
     * For example, method "onmessage" with data "hi" yields
     * javascript:WebSocket.onmessage({"_target":"<id>","_data":'aGk='}).
     */
    public String buildJsCall(String method, String data, String socketId) {
        String msg = "Error!";
        if (data != null) {
            try {
                msg = Base64.encodeToString(data.getBytes("utf-8"), Base64.NO_WRAP);
            } catch (UnsupportedOperationException | UnsupportedEncodingException | AssertionError ignored) {
                ignored.printStackTrace();
            }
        }

        String call = "javascript:WebSocket." + method + "({" + "\"_target\":\"" + socketId + "\"," + "\"_data\":'" + msg + "'" + "})";
        DebugLog.log(tag, call);
        return call;
    }

    public void release() {
        if (null != handler) {
            // Codes 0 to 3 are exactly MSG_OPEN through MSG_ERROR, so no queued event reaches the
            // page after release.
            for (int what = 0; what < 4; what++) {
                if (handler.hasMessages(what)) {
                    handler.removeMessages(what);
                    DebugLog.logValues(tag, "removeMessages = ", what);
                }
            }
        }

        if (null != clients) {
            // Clients are closed but stay in the list, and null entries are skipped.
            for (int i = clients.size() - 1; i >= 0; i--) {
                if (null != clients.get(i)) {
                    clients.get(i).close();
                }
            }
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void focusInput(boolean keyboard) {
        if (webView.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (keyboard) {
                imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Called by page script on the WebView's JavaScript bridge thread, not the UI thread. The
     * listener must exist before the client, but the id exists only after it. So the id is set
     * before connect, and every posted event then carries its socket's id.
     */
    @JavascriptInterface
    public WebSocketClient getInstance(String URL, String protocol) {
        DebugLog.log(tag, "WebSocketClient instance");
        SocketListener listener = new SocketListener();
        WebSocketClient webSocketClient = new WebSocketClient(URI.create(URL), listener, headers, protocol);
        listener.setSocketId(webSocketClient.getId());
        webSocketClient.connect();
        clients.add(webSocketClient);
        return webSocketClient;
    }

    /**
     * Payload carried in Message.obj from a listener to the handler.
     */
    public class SocketEvent {
        String socketId;
        String event;
        String data;
    }

    public class SocketListener implements WebSocketClient.Listener {

        private String socketId;

        public void setSocketId(String socketId) {
            this.socketId = socketId;
        }

        /**
         * obtainMessage takes a pooled Message, and sendToTarget queues it on the handler's
         * thread. Socket callbacks therefore never touch the WebView directly.
         */
        private void post(int what, String eventName, String data) {
            SocketEvent event = new SocketEvent();
            event.socketId = socketId;
            event.event = eventName;
            event.data = data;
            handler.obtainMessage(what, event).sendToTarget();
        }

        @Override
        public void onConnect() {
            DebugLog.log(tag, "Connected!");
            post(MessageHandler.MSG_OPEN, "onopen", "");
        }

        @Override
        public void onMessage(String message) {
            DebugLog.log(tag, String.format("Got string message! %s", message));
            post(MessageHandler.MSG_MESSAGE, "onmessage", message);
        }

        /**
         * Binary frames are only logged and never forwarded to the page.
         */
        @Override
        public void onMessage(byte[] data) {
            DebugLog.log(tag, "onMessage data");
        }

        @Override
        public void onDisconnect(int code, String reason) {
            DebugLog.log(tag, String.format("Disconnected! Code: %d Reason: %s", code, reason));
            post(MessageHandler.MSG_CLOSE, "onclose", reason);
        }

        @Override
        public void onError(Exception error) {
            DebugLog.log(tag, "onError!");
            // A null error is reported to the page as an empty string.
            String errorString = error == null ? "" : error.toString();
            post(MessageHandler.MSG_ERROR, "onerror", errorString);
        }

    }

    /**
     * Being static and holding its owner only weakly, queued messages do not keep the factory
     * alive.
     */
    private static class MessageHandler extends Handler {

        static final int MSG_MESSAGE = 1;
        static final int MSG_CLOSE = 2;
        static final int MSG_ERROR = 3;
        static final int MSG_OPEN = 0;

        private WeakReference<WebSocketFactory> ownerRef;

        MessageHandler(WebSocketFactory host) { // NOSONAR
            ownerRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Events are silently dropped once the factory has been collected or has no WebView.
            WebSocketFactory host = ownerRef.get();
            if (host == null) {
                return;
            }
            WebView view = host.getWebView();
            if (view == null) {
                return;
            }
            Object obj = msg.obj;
            // Only SocketEvent payloads are forwarded, and only when a bridge is set.
            if (obj instanceof SocketEvent) {
                SocketEvent event = (SocketEvent) obj;
                WebViewCoreBridge apiBridge = host.apiBridge;
                if (apiBridge != null) {
                    apiBridge.sendMessage(view, host.buildJsCall(event.event, event.data, event.socketId));
                }
            }
        }
    }
}
