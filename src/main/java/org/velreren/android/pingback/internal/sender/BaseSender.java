/*
 * Base for senders that deliver pingbacks over HTTP: a subclass implements send, builds its
 * request through newRequestBuilder and hands the response to handleResponse, which routes the
 * outcome to the callback. The User-Agent string is built once and shared by every sender.
 */
package org.velreren.android.pingback.internal.sender;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLogger;

abstract class BaseSender {
    protected static final String TAG = "PingbackManager.Sender";
    private static volatile String userAgent;

    /**
     * Double-checked locking on the volatile field builds the user agent string once, even if
     * senders are constructed on several threads at the same time.
     */
    BaseSender() {
        if (userAgent == null) {
            synchronized (BaseSender.class) {
                if (userAgent == null) {
                    userAgent = "pingback sdk v" + PingbackProperties.getVersionName();
                }
            }
        }
    }

    abstract void send(SenderCallback handler);

    void handleResponse(List<Pingback> pingbacks, @Nullable HttpResponse<Object> response, @Nullable SenderCallback callback) {
        // A null response is only logged; the callback is not called, so it learns of neither
        // success nor failure for these pingbacks.
        if (response == null) {
            PingbackLogger.warn(TAG, "Null response, Dropping pingback. Have you initialized Network library?");
        } else if (callback != null) {
            if (response.isSuccessful()) {
                callback.onSuccess(pingbacks);
            } else {
                Exception exception = response.getException();
                callback.onFailure(pingbacks, exception);

                if (PingbackLogger.isLogEnabled()) {
                    PingbackLogger.log(TAG, "Failed: ", pingbacks.size(), " ", pingbacks);
                }
                if (exception != null) {
                    PingbackLogger.logException(TAG, exception);
                }
            }
        }
    }

    @NonNull
    <T> HttpRequest.Builder<T> newRequestBuilder() {
        return new HttpRequest.Builder<T>()
                .addHeader("User-Agent", userAgent);
    }
}
