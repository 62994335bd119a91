package org.velreren.basecore.widget.commonwebview.websocket;

import android.webkit.JavascriptInterface;

import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.apache.http.message.BasicNameValuePair;

/**
 * One web socket a page opened through WebSocketFactory, carried by OkHttp's web socket. The page
 * calls send, close and getId on it; events go to the Listener.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final int NORMAL_CLOSURE = 1000;

    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> headers;
    private final String protocol;
    private final String id;
    private WebSocket socket;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> headers, String protocol) {
        this.uri = uri;
        this.listener = listener;
        this.headers = headers;
        this.protocol = protocol;
        this.id = "socket_" + NEXT_ID.incrementAndGet();
    }

    @JavascriptInterface
    public String getId() {
        return id;
    }

    public void connect() {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (headers != null) {
            for (BasicNameValuePair header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        if (protocol != null && !protocol.isEmpty()) {
            builder.header("Sec-WebSocket-Protocol", protocol);
        }
        socket = HTTP_CLIENT.newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onConnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(NORMAL_CLOSURE, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    @JavascriptInterface
    public void send(String text) {
        if (socket != null) {
            socket.send(text);
        }
    }

    @JavascriptInterface
    public void close() {
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, null);
        }
    }
}
