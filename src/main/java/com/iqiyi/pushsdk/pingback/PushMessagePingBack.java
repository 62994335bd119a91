/*
 * Reports push-message events to a remote server as query parameters on an HTTP GET. Callers take
 * the shared instance, and a typed sender stamps a type code onto the entity before handing it to
 * upload. upload drops null entities and those without a message id; sendPingBack then builds the
 * URL and queues an asynchronous request whose outcome is only logged. parseMessageId pulls the id
 * out of a JSON payload's "message" object.
 */
package com.iqiyi.pushsdk.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushsdk.DeviceInfo;
import com.iqiyi.pushsdk.PushPreferences;
import com.iqiyi.pushsdk.log.PushLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PushMessagePingBack {

    /**
     * Host for every ping; sendPingBack fixes the scheme to plain http and the path to
     * v5/mbd/push.
     */
    private static String HOST = "msg.push.example";

    public static final String TAG = "PhoneMessagePingBack";

    public static PushMessagePingBack instance;

    private PushMessagePingBack() {}

    /**
     * Synchronized so that concurrent first calls still create a single instance through this
     * method.
     */
    public static synchronized PushMessagePingBack getInstance() {
        if (instance == null) {
            instance = new PushMessagePingBack();
        }
        return instance;
    }

    /**
     * Gate before sending: a null entity or an empty or null message id is logged and dropped, so
     * sendPingBack only runs for entities that carry an id.
     */
    public void upload(Context context, PingBackEntity pingBackEntity) {

        if (pingBackEntity == null) {
            PushLog.log(TAG, "upLoadPushMessagePingBack: pingback entity is null");
            return;
        }

        if (TextUtils.isEmpty(pingBackEntity.getMessageId())) {
            PushLog.log(TAG, "upLoadPushMessagePingBack: msgid is null");
            return;
        }
        sendPingBack(context, pingBackEntity);
    }

    /**
     * Overwrites whatever type the entity already carried, so the caller's entity is changed in
     * place before upload.
     */
    public void sendTypeFour(Context context, PingBackEntity entity) {
        if (entity == null) {
            return;
        }
        entity.setPingbackType("4");
        upload(context, entity);
    }

    public void sendTypeFive(Context context, PingBackEntity entity) {
        if (entity == null) {
            return;
        }
        entity.setPingbackType("5");
        upload(context, entity);
    }

    public void sendTypeOne(Context context, PingBackEntity entity) {
        if (entity == null) {
            return;
        }
        entity.setPingbackType("1");
        upload(context, entity);
    }

    /**
     * Called directly, this skips upload's message-id check and sends even when the id is empty.
     */
    public void sendPingBack(Context context, PingBackEntity entity) {
        if (entity == null) {
            return;
        }
        PushLog.log(TAG, "upLoadPushMessagePingBack: msgid is ", entity.getMessageId(), "; sdk is ", entity.getSdk(),
            "; type is ", entity.getPingbackType());

        // The app id falls back to 0 and the device id to "" when the preferences lack them;
        // p_time is the wall-clock milliseconds at send time, not at event time.
        HttpUrl url =
            new HttpUrl.Builder().scheme("http").host(HOST).addPathSegments("v5/mbd/push")
                .addQueryParameter("p_type", entity.getPingbackType())
                .addQueryParameter("m_id", entity.getMessageId())
                .addQueryParameter("os", DeviceInfo.getOs())
                .addQueryParameter("ua_model", DeviceInfo.getModel())
                .addQueryParameter("p_channel", entity.getSdk())
                .addQueryParameter("a_id", String.valueOf(PushPreferences.getInt(context, "key_app_id", 0)))
                .addQueryParameter("p_time", String.valueOf(System.currentTimeMillis()))
                .addQueryParameter(
                    "u",
                    String.valueOf(PushPreferences.getString(context, "key_device_id", ""))
                ).addQueryParameter("p1", "gphone").build();
        OkHttpClient okHttpClient = new OkHttpClient();

        final Request request = new Request.Builder().url(url).build();

        // enqueue returns at once and the callbacks run later on OkHttp's own threads, so the
        // caller never learns the result.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushLog.log(TAG, "push pingback onFailure:  " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any response it receives, whatever the status code,
                // so this line is logged for error statuses too.
                PushLog.log(TAG, "push pingback send  Success");
            }
        });
    }

    /**
     * Returns null for empty input, malformed JSON or a missing "message" object, and "" when
     * "message" has no "id"; for example {"message":{"id":"42"}} gives "42".
     */
    public static String parseMessageId(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject jdata = jobj.optJSONObject("message");

            if (jdata != null) {
                return jdata.optString("id", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
