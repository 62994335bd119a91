/*
 * Wraps the Duer SDK message engine to send text queries and route each response back to the
 * listener that asked. init starts a background HandlerThread and initializes the SDK there with
 * auth from EnvironmentInfo, registering this object for received messages. sendQuery either
 * replays a result stored by saveResult or sends a message and keys its listener by client message
 * id. k matches incoming messages to those ids, and dispatchResult splits each response into
 * callbacks. The cached path of sendQuery, dropContext and k post to init's handler, so init must
 * run first.
 */
package com.iqiyi.valrovia.core.duer;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKFactory;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.IReceiveMessageListener;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.statusevent.StatusEventLisener;
import com.baidu.duersdk.utils.AppLogger;
import com.iqiyi.valrovia.core.ValroViaGlobals;
import com.iqiyi.valrovia.core.config.EnvironmentInfo;
import com.iqiyi.valrovia.core.net.util.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DuerHelper implements IReceiveMessageListener {
    private static volatile DuerHelper instance;

    /**
     * SDK setup, cached replays, context drops and received messages all run on this thread, so
     * listener callbacks other than send failures arrive here.
     */
    private HandlerThread thread;
    private Handler handler;

    private Context appContext;

    private boolean initialized = false;
    /**
     * Synchronized because entries are put from the send callback and removed on the handler
     * thread.
     */
    private Map<String, ResultListener> pendingCallbacks =
            Collections.synchronizedMap(new HashMap<String, ResultListener>());
    /**
     * Keyed by exact query text; each stored result is consumed by the first sendQuery with that
     * text.
     */
    private Map<String, JSONObject> savedResults = new HashMap<>();

    public interface ResultListener {
        void onDuerResult(JSONObject result, JSONObject nlu);

        void onDuerError(String error, JSONObject nlu);

        void onRawDuerResult(JSONObject resp);
    }

    public static DuerHelper getInstance() {
        if (instance == null) {
            synchronized (DuerHelper.class) {
                if (instance == null) {
                    instance = new DuerHelper();
                }
            }
        }
        return instance;
    }

    private DuerHelper() {
    }

    public void init(Context context) {
        // prevent double initialization
        if (initialized) {
            return;
        }
        // The flag is checked again under the lock so that only one caller goes on to start the
        // thread and initialize the SDK.
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        this.appContext = context.getApplicationContext();
        thread = new HandlerThread("DuerHelper");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ValroViaGlobals.CommandInfo auth = EnvironmentInfo.getDuerAuth();
                DuerSDKFactory.getDuerSDK()
                        .initSDK((Application) appContext, auth.text, auth.domain);
                AppLogger.setDEBUG(EnvironmentInfo.isTestMode());

                // Registered only after initSDK, so k starts receiving messages once the SDK is
                // set up.
                DuerSDKFactory.getDuerSDK().getMessageEngine().setReceiveMessageListener(DuerHelper.this);
            }
        });
    }

    public void sendQuery(final String query, final ResultListener listener) {
        // remove makes a saved result single-use; a second identical query goes to the SDK.
        final JSONObject cached = savedResults.remove(query);
        if (cached != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.logInfo("PROFILE", "Received Result from Duer");
                    Logger2.logJson("DuerVerbose", cached);
                    // Replays pass through the same dispatch as live responses, so listeners see
                    // the same callback order.
                    dispatchResult(cached, listener);
                }
            });
        } else {
            SendMessageData messageData = new SendMessageData();
            messageData.setQuery(query);
            messageData.setLocalSystemName("wgs84");
            Location location = EnvironmentInfo.getLocation();
            // Without a location, latitude and longitude are simply left unset.
            if (location == null) {
                Logger2.logInfo("DuerHelper", "no gps info, use mock ones");
            } else {
                messageData.setLocalLatitude((float) location.getLatitude());
                messageData.setLocalLongitude((float) location.getLongitude());
            }

            Logger2.logInfo("PROFILE", "Send to Duer");
            DuerSDKFactory.getDuerSDK().getMessageEngine().sendMessage(messageData,
                    new ISendMessageFinishListener() {
                        @Override
                        public void a(MSG_SENDSTATUS msg_sendstatus, DuerMessage duerMessage,
                                      JSONObject response) {
                            // On failure the response text is reported as the error with no nlu,
                            // and the listener is not registered for later results.
                            if (msg_sendstatus == MSG_SENDSTATUS.MSG_SENDFAILURE) {
                                listener.onDuerError(response.toString(), null);
                            } else {
                                // register callback
                                Logger2.logInfo("PROFILE", "Sent to Duer");
                                // On success only the listener is stored; its result arrives later
                                // through k, matched on this id, so a message without an id never
                                // reaches the listener.
                                if (duerMessage != null
                                        && !TextUtils.isEmpty(duerMessage.getClient_msg_id())) {
                                    pendingCallbacks.put(duerMessage.getClient_msg_id(), listener);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Parses and stores a result for the next sendQuery with the same text; an empty query or
     * unparseable JSON stores nothing, and a second save for a query replaces the first.
     */
    public void saveResult(String query, String resultJson) {
        Logger2.logInfo("DuerHelper", "save duerresult for " + query);
        if (TextUtils.isEmpty(query)) {
            return;
        }
        JSONObject result = null;
        try {
            result = new JSONObject(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            return;
        }
        savedResults.put(query, result);
    }

    /**
     * Responses that arrive after this find no listener in k and are dropped.
     */
    public void clearCallbacks() {
        pendingCallbacks.clear();
    }

    /**
     * Asks the SDK to kill the bot on the handler thread; the returned code is only logged.
     */
    public void dropContext() {
        Logger2.logInfo("DuerHelper", "drop context");
        handler.post(new Runnable() {
            @Override
            public void run() {
                DuerSDKFactory.getDuerSDK().getStatusEvent().getSystem().killBot(new StatusEventLisener() {
                    @Override
                    public void a(int i) {
                        Logger2.logInfo("DuerHelper", "drop context returns: " + i);
                    }
                });
            }
        });
    }

    @Override
    public void k(List<DuerMessage> list) {
        // Each message is handled in its own post; removing the listener by client_msg_id means
        // each listener gets at most one response and unmatched messages are dropped.
        for (final DuerMessage message : list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject response = null;
                    try {
                        response = message.getmBubbleRawDataJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response == null) {
                        return;
                    }

                    String msgId = response.optString("client_msg_id", "");
                    ResultListener listener = pendingCallbacks.remove(msgId);
                    if (listener == null) {
                        return;
                    }

                    Logger2.logInfo("PROFILE", "Received Result from Duer");
                    Logger2.logJson("DuerVerbose", response);

                    dispatchResult(response, listener);
                }
            });
        }
    }

    /**
     * The raw callback always runs first, then exactly one of error or result:
     * {"result":{"nlu":{}}} gives onDuerResult, while {"result":{}} gives onDuerError("empty nlu",
     * result).
     */
    private void dispatchResult(JSONObject resp, ResultListener listener) {
        listener.onRawDuerResult(resp);
        JSONObject result = resp.optJSONObject("result");
        if (result == null) {
            listener.onDuerError("empty result", null);
            return;
        }

        JSONObject nlu = result.optJSONObject("nlu");
        if (nlu == null) {
            listener.onDuerError("empty nlu", result);
            return;
        }

        listener.onDuerResult(result, nlu);
    }
}
