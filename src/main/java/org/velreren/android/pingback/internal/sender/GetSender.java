package org.velreren.android.pingback.internal.sender;

import android.net.Uri;

import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.pingback.Pingback;

import java.util.Collections;
import java.util.Map;

/**
 * Sends one pingback by GET, its parameters added to the url's query.
 */
class GetSender extends BaseSender {
    private final Pingback pingback;

    GetSender(Pingback pingback) {
        this.pingback = pingback;
    }

    @Override
    void send(SenderCallback callback) {
        Uri.Builder url = Uri.parse(pingback.getUrl()).buildUpon();
        for (Map.Entry<String, String> e : pingback.getParams().entrySet()) {
            url.appendQueryParameter(e.getKey(), e.getValue());
        }
        HttpRequest<Object> request = this.<Object>newRequestBuilder()
                .setUrl(url.build().toString())
                .setMethod(HttpRequest.Method.GET)
                .setAutoAddCommonParams(false)
                .setAutoAddNetSecParams(pingback.isAddNetSecurityParams())
                .setGenericType(Object.class)
                .build();
        handleResponse(Collections.singletonList(pingback), request.execute(), callback);
    }
}
