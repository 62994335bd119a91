package org.velreren.android.pingback.internal.sender;

import com.velreren.net.adapter.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.pingback.Pingback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends pingbacks by POST to the first one's url: one pingback as form fields, several (a batch
 * of the same host) as the form field "msg" holding a JSON array of their parameters.
 */
class PostSender extends BaseSender {
    final List<Pingback> pingbacks = new ArrayList<>(2);

    PostSender(Pingback pingback) {
        pingbacks.add(pingback);
    }

    void addPingback(Pingback pingback) {
        pingbacks.add(pingback);
    }

    String batchBody() {
        JSONArray array = new JSONArray();
        for (Pingback pingback : pingbacks) {
            array.put(new JSONObject(pingback.getParams()));
        }
        return array.toString();
    }

    HttpRequest.Builder<Object> requestBuilder() {
        Pingback first = pingbacks.get(0);
        HttpRequest.Builder<Object> builder = this.<Object>newRequestBuilder()
                .setUrl(first.getUrl())
                .setMethod(HttpRequest.Method.POST)
                .setAutoAddCommonParams(false)
                .setAutoAddNetSecParams(first.isAddNetSecurityParams())
                .setGenericType(Object.class);
        if (pingbacks.size() == 1) {
            for (Map.Entry<String, String> e : first.getParams().entrySet()) {
                builder.addFormParam(e.getKey(), e.getValue());
            }
        } else {
            builder.addFormParam("msg", batchBody());
        }
        return builder;
    }

    @Override
    void send(SenderCallback callback) {
        handleResponse(pingbacks, requestBuilder().build().execute(), callback);
    }
}
