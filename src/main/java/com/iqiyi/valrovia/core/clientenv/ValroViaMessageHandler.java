/*
 * Sends input messages to the Home AI gateway through a Volley queue and turns the command in each
 * reply into PlayerManager and ValroViaMessageListener calls, falling back to handleLocally when a
 * command is missing or not handled. handleMessage starts the path: uploadMessage posts the JSON,
 * extractCommand pulls the command from the reply, and a ResultCallback2 passes it to
 * handleCommandResult. sessionId and act are shared state: replies update sessionId, handled
 * commands set act, and both go out with the next upload until cleanUpContext resets them. A type
 * 11 reply can trigger one follow-up upload carrying the requested info ids.
 */
package com.iqiyi.valrovia.core.clientenv;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.iqiyi.valrovia.core.player.PersonInfo;
import com.iqiyi.valrovia.core.player.PlayerResult;
import com.iqiyi.valrovia.core.player.VideoSummary;
import com.iqiyi.valrovia.core.config.EnvironmentInfo;
import com.iqiyi.valrovia.core.config.InputMessage;
import com.iqiyi.valrovia.core.config.SdkConfig2;
import com.iqiyi.valrovia.core.duer.DuerHelper;
import com.iqiyi.valrovia.core.manager.PlayerManager;
import com.iqiyi.valrovia.core.net.util.Logger2;
import com.velreren.cloud.common.response.AlbumSearchResult;
import com.velreren.cloud.common.response.AnswerResult;
import com.velreren.cloud.common.response.ChannelRange;
import com.velreren.cloud.common.response.IdListResult;
import com.velreren.cloud.common.response.InfoListResult;
import com.velreren.cloud.common.response.LinkResult;
import com.velreren.cloud.common.response.NameResult;
import com.velreren.cloud.common.response.PayloadResult;
import com.velreren.cloud.common.response.PositionResult;
import com.velreren.cloud.common.response.ResourceResult;
import com.velreren.cloud.common.response.ResponseInfo;
import com.velreren.cloud.common.response.Result;
import com.velreren.cloud.common.response.SearchResponse;
import com.velreren.cloud.common.response.SearchResult;
import com.velreren.cloud.common.response.SkillResult;
import com.velreren.cloud.common.response.TimedVideo;
import com.velreren.cloud.common.response.Type20Result;
import com.velreren.cloud.common.response.Type21Result;
import com.velreren.cloud.common.response.UrlResult;
import com.velreren.cloud.common.response.VideoInfo;
import com.velreren.cloud.common.result.speaker.AudienceProfile;
import com.velreren.cloud.common.result.speaker.StarInfo;
import com.velreren.rule.condition.ActivityCondition;
import com.velreren.rule.condition.CustomSkillPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroViaMessageHandler {

    /**
     * 接收消息处理结果的回调
     */
    public interface ValroViaMessageListener {

        /**
         * Checked before each upload and again when a reply arrives. Returning false drops the
         * message or its result without any callback, so an answer to an older message never
         * reaches the player.
         */
        boolean isCurrentMessage(InputMessage message);

        /**
         * Codes used in this class: -1 for a null message, -2 for a type 1 message when the cache
         * is disabled, -4 for any other type left to local handling, and -7 for a command of type
         * 99.
         */
        void onMessageNotProcessed(InputMessage message, int errorCode);

        /**
         * Receives the unparsed command string, which may be null or empty, whenever
         * isAutoReconnect is false.
         */
        void onRawCommand(InputMessage input, String command);

        void onProceedConversation(InputMessage input, boolean interruptible);

        /**
         * Called when a screenshot is required (feature 1, or any image recognition request) but
         * message.hasAudio() is false. No request is sent in that case.
         */
        void onNoScreenShot(InputMessage input);

        /**
         * Called right after the request is queued, before any reply or error has arrived.
         */
        void onScreenshotUsed(InputMessage input);

        void onGoHome(InputMessage input);

        void onAnswerToUnknownIntent(InputMessage input, String answer, boolean interruptible);

        /**
         * code is -1 when there was no HTTP response, and message is then the error text or empty.
         * code is -2 when there was one, and message is then the body followed by the status in
         * parentheses, such as "...(500)".
         */
        void onNetworkError(InputMessage message, int code, String error);
        void onSwitchAudioTrack(InputMessage input, int index);
        void onSwitchSignal(InputMessage input, int type);

        void onSwitchCycleMode(InputMessage input, int mode);

        void onGoToPage(InputMessage input, String one, String two, String extra);

        void onOpenApp(InputMessage input, String one, String two, String extra);

        void onShowUrl(InputMessage input, String url);

        void onLifeSkill(InputMessage input, String answer, int type, JSONObject action);

        void onPlayPlot(InputMessage input, String vid, long msec, String desc, String extra);

        void onEnvCommand(InputMessage input, String command);

        void onDuerSkill(InputMessage input, String activity, String intent, boolean waiting, HashMap<String, String> slots);

        void onBotSkill(InputMessage input, String activity, String intent);

        void onCustomSkill(InputMessage input, String skillId, String intent, HashMap<String, String> slots);

        void onShowChannelCard(InputMessage input, String channelId, String extend, String answer);

        void onSelectItemByName(InputMessage input, String name);

        void onSelectItem(InputMessage input, int order);

        /**
         * order and row come from the second and third payload codes of a type 5 command.
         */
        void onSelectItem2D(InputMessage input, int order, int row);

        /**
         * forward is true for payload code 3 and false for code 4. index is the second payload
         * code.
         */
        void onSwitchPage(InputMessage input, boolean forward, int index);

        void onNavigateBackforward(InputMessage input, int count);

        void onShowPersonResult(InputMessage input, PersonInfo person, PlayerResult got, int numMatched, int count);

        /**
         * A tvid starting with "http" arrives as entry, with tvid empty. Otherwise entry is empty
         * and tvid holds the value, which may itself be empty.
         */
        void onPlayVideo(InputMessage input, String entry, String tvid, String albumId, List<String> allVids, VideoSummary videoSummary);

        /**
         * exact is true when the server's errorCode is 0.
         */
        void onOnlyWatchHim(InputMessage input, String tvid, List<String> vids, boolean exact, String hint);

        /**
         * sum and matchCount receive the reply's pageNum and pageCount, and answer receives its
         * hint.
         */
        void onShowSearchResult(InputMessage input, PlayerResult result, int sum, int matchCount, String answer);

        void onImageRecognitionResult(InputMessage input, List<SearchResponse.ResultItem> results,
                                      List<SearchResponse.GoodsItem> goodsResults,
                                      List<SearchResponse.ScoredItem> scoredItems, List<SearchResponse.RawPayload> rawPayloads);
    }

    /**
     * Called from handleCommandResult for a type 11 command that carries at least one info id.
     * When no listener is passed, that command goes to local handling instead.
     */
    public interface NeedInfoListener {
        void onNeedInfo(InfoListResult result);
    }

    /**
     * Used for the device id in event uploads and passed into the message JSON builders.
     */
    private final Context context;
    private final String source;

    /**
     * Each handler owns its own queue. All gateway requests in this class go through it.
     */
    private RequestQueue requestQueue;
    /**
     * May be null, and every callback site checks it. Without it, sendRequest neither resends nor
     * reports a failed request.
     */
    private ValroViaMessageListener listener;

    /**
     * Sent as sessionid only when non-empty. It is updated from each successful reply and blanked
     * by cleanUpContext and setSessionId.
     */
    private String sessionId;
    /**
     * Source tag of the last handled command, or "_valrovia" after local handling. It is sent as the
     * act field with every upload, including as "" after cleanUpContext.
     */
    private String act;

    /**
     * Package-visible so NeedInfoAdapter can pass the same player and environment back into
     * uploadMessage.
     */
    final PlayerManager player;
    final SdkConfig2 environment;

    /**
     * Speaker info from the latest command that carried one. Commands without it leave the old
     * value in place.
     */
    private AudienceProfile resultMeta = null;

    public ValroViaMessageHandler(Context context, String source, PlayerManager player, SdkConfig2 environment) {
        // Because act starts empty, the first upload sends act as "" and, with no session yet, no
        // sessionid field.
        this.act = "";
        // 获取Application的Context
        this.context = context.getApplicationContext();
        this.source = source;
        // 创建请求队列
        this.requestQueue = Volley.newRequestQueue(this.context);
        this.player = player;
        this.environment = environment;
    }

    /**
     * 发送消息到Home AI，非超时错误时按剩余次数重试
     */
    private void sendRequest(InputMessage message, JSONObject requestBody, RetryPolicy retryPolicy,
                             Response.Listener<JSONObject> listener, int[] retries) {
        // The retries array is shared by all resends of one uploadMessage call, so the count is
        // spent only once. With the initial value 1, a first non-timeout error resends once and a
        // second error is reported. The same retry policy object is reused on every resend.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                environment.getRequestUrl() + "/apis/public/gateway/dueros/v2full",
                requestBody,
                listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only-ASR messages get no error callback and no resend.
                        if (message.isOnlyAsr()) {
                            return;
                        }
                        // The resend branch sits inside this check, so when no listener is set a
                        // failure is only logged.
                        if (ValroViaMessageHandler.this.listener != null) {
                            int errCode = -1;
                            String msg = "";
                            if (error != null) {
                                Logger2.logDebug("MessageHandler",
                                        "err at valrovia request: " + error.getClass().getSimpleName());
                                // A TimeoutError goes straight to the report branch. Any other
                                // error type resends while retries[0] is above zero.
                                if (!(error instanceof TimeoutError) && (retries[0] > 0)) {
                                    retries[0]--;
                                    Logger2.logDebug("MessageHandler", "retry for valrovia request: " + retries[0]);
                                    // The resend reuses the body built earlier, so it carries the
                                    // act and sessionid from the first attempt.
                                    sendRequest(message, requestBody, retryPolicy, listener, retries);
                                } else {
                                    if (error.networkResponse != null) {
                                        errCode = -2;
                                        try {
                                            // The body is decoded with the platform default
                                            // charset. If that throws, the error message is used
                                            // instead, and in both cases the HTTP status is
                                            // appended.
                                            msg = new String(error.networkResponse.data);
                                        } catch (Throwable t) {
                                            msg = error.getMessage();
                                        }
                                        msg += "(" + error.networkResponse.statusCode + ")";
                                    } else {
                                        msg = error.getMessage();
                                    }
                                    ValroViaMessageHandler.this.listener.onNetworkError(message, errCode, msg);
                                }
                            } else {
                                Logger2.logDebug("MessageHandler", "err at valrovia request: null");
                                ValroViaMessageHandler.this.listener.onNetworkError(message, errCode, msg);
                            }
                        }
                        // Logged on every error path, including one that triggered a resend.
                        Logger2.logThrowable("MessageHandler", "home ai request error", error);
                    }
                }
        );
        request.setShouldCache(false);
        request.setRetryPolicy(retryPolicy);

        Logger2.logInfo("PROFILE", "before request add to queue");
        requestQueue.add(request);
    }

    /**
     * Copies search episode fields into a VideoSummary. title is filled from maxRes and subtitle
     * from epg, while description is always set to empty.
     */
    private VideoSummary toPlayerItem(SearchResult.Episode episode) {
        VideoSummary item = new VideoSummary();
        item.name = episode.name;
        item.image = episode.poster;
        item.id = episode.id;
        item.paymark = episode.payMark;

        item.title = episode.maxRes;
        item.exclusive = episode.exclusive;
        item.channel = episode.channel;

        item.score = episode.score;
        item.finished = episode.finished;
        item.size = episode.size;

        item.site = episode.site;

        item.docId = episode.docId;
        item.is3D = episode.is3D;
        item.isAlbum = episode.isAlbum;
        item.isVRStandalone = episode.isVRStandalone;
        item.panoType = episode.panoType;
        item.videoDocType = episode.videoDocType;

        item.subtitle = episode.epg;
        item.description = "";

        return item;
    }

    /**
     * Never returns null. A null list gives an empty list, and null entries are skipped while the
     * rest keep their order.
     */
    private List<VideoSummary> toPlayerItems(List<? extends SearchResult.Episode> episodes) {
        List<VideoSummary> ret = new ArrayList<>();
        if (episodes == null) {
            return ret;
        }
        for (SearchResult.Episode episode : episodes) {
            if (episode != null) {
                ret.add(toPlayerItem(episode));
            }
        }
        return ret;
    }

    /**
     * 上传消息到Home AI，结果命令通过callback返回
     * @param message 指令
     * @param features 需要附带的信息，含1时需要截图
     */
    final void uploadMessage(InputMessage message, ClientEnv context, PlayerManager player, SdkConfig2 environment,
                              Set<Integer> features,
                              ValueCallback<String> callback) {
        // Stale messages are dropped before any JSON is built. This also stops a NeedInfoAdapter
        // follow-up once a newer message has become current.
        if (listener != null && !listener.isCurrentMessage(message)) {
            Logger2.logDebug("MessageHandler", "skip message which is out of date.");
            return;
        }
        Logger2.logInfo("PROFILE", "Send to Home AI");

        // 构建输入的JSON数据
        JSONObject jm = message.toJsonWithFeatures(this.context, context, environment, player, features);

        // 需要截图但消息没有截图时不请求Home AI
        if (features != null && features.contains(1) && !message.hasAudio()) {
            // The JSON built above is discarded here: no request is made and onScreenshotUsed is
            // not called.
            if (listener != null) {
                listener.onNoScreenShot(message);
            }
            return;
        }

        // 添加Home AI服务识别Act字段
        try {
            jm.put("act", act);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 添加Home AI服务sessionid
        if (!TextUtils.isEmpty(sessionId)) {
            // A null or empty sessionId leaves the field out of the request.
            try {
                jm.put("sessionid", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger2.logInfo("PROFILE", "composed json to upload");

        // Allows one manual resend per call. The array lets the error listener in sendRequest
        // decrement the count across resends.
        final int[] retries = new int[]{1};
        // Timeout per attempt is 5000 ms, or 10000 ms when feature 1 asks for a screenshot. The
        // DefaultRetryPolicy below gets zero Volley retries and a backoff of 1.0, so the only
        // repeat is sendRequest's own resend.
        int duration = 5000;
        if (features != null && features.contains(1)) {
            duration = 10000;
        }
        // 构建请求包
        sendRequest(message, jm, new DefaultRetryPolicy(duration, 0, 1.0F),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.logJson("MessageHandler", response);
                        // Only-ASR replies are logged but not parsed, so they neither update
                        // sessionId nor reach the callback.
                        if (message.isOnlyAsr()) {
                            return;
                        }
                        if (callback != null) {
                            // extractCommand may yield null (wrong code or no data) or "" (no
                            // command field). With a ResultCallback2, both end in handleLocally
                            // when isAutoReconnect is true.
                            callback.onReceiveValue(extractCommand(response));
                        }
                    }
                }, retries);

        Logger2.logInfo("PROFILE", "request add to queue");
        // Reported as soon as the request is queued, not when it succeeds.
        if (features != null && features.contains(1) && listener != null) {
            listener.onScreenshotUsed(message);
        }
    }

    /**
     * 本地处理Home AI结果未能处理的消息
     */
    private boolean handleLocally(InputMessage input) {
        Logger2.logInfo("MessageHandler", "handle message on our own");
        // Only type 1 input with the cache enabled is handled here. That sets act to "_valrovia" and
        // returns true even when the text is empty; the conversation proceeds only if speak
        // returns true.
        if (input.getType() == 1) {
            if (environment.isCacheEnabled()) {
                String text = input.getText();
                Logger2.logInfo("MessageHandler", "ongoing home ai audio contents");
                act = "_valrovia";
                if (!TextUtils.isEmpty(text)) {
                    if (player.speak(text)) {
                        if (listener != null) {
                            listener.onProceedConversation(input, false);
                        }
                    }
                }
                return true;
            } else {
                // -2 marks a type 1 message whose cache is disabled. Messages of any other type
                // get -4 below.
                if (listener != null) {
                    listener.onMessageNotProcessed(input, -2);
                }
                return false;
            }
        }
        if (listener != null) {
            listener.onMessageNotProcessed(input, -4);
        }
        return false;
    }
    /**
     * 从Home AI返回的结果中取出命令，并更新sessionid
     */
    public String extractCommand(JSONObject result) {
        if (result == null) {
            return null;
        }
        // Any code other than "A00000", including a missing one, yields null and leaves sessionId
        // unchanged.
        String code = result.optString("code", "");
        if ("A00000".equals(code)) {
            Logger2.logInfo("PROFILE", "Received result from Home AI");
            JSONObject dual = result.optJSONObject("data");
            // A reply without a data object is treated like a failed one.
            if (dual != null) {
                // A reply without sessionid keeps the current id. One with it replaces the id even
                // when the command turns out empty.
                this.sessionId = dual.optString("sessionid", this.sessionId);
                // A missing command field returns "" rather than null.
                String command = dual.optString("command", "");
                Logger2.logInfo("MessageHandler", "resp cmd: " + command);
                return command;
            }
        }
        return null;
    }

    public void release() {

    }

    /**
     * Posts an event to info/client with source fixed to "_valrovia" and app set to this handler's
     * source. The response is only logged. A JSONException stops filling the later fields, but the
     * request is still sent.
     */
    public void uploadValroViaEvent(int type, JSONObject extra) {
        JSONObject jevt = new JSONObject();
        try {
            jevt.put("source", "_valrovia");
            jevt.put("app", source);
            jevt.put("eventType", type);
            jevt.put("qyid", environment.getDeviceId(this.context));
            jevt.put("userId", environment.getAppKey());
            if (extra != null) {
                jevt.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No retry policy or caching flag is set here, so Volley's defaults apply, unlike the
        // dueros requests.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                environment.getRequestUrl() + "/apis/public/gateway/info/client", jevt,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.logJson("MessageHandler", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.logThrowable("MessageHandler", "event upload error", error);
                    }
                }
        );
        requestQueue.add(request);
    }

    /**
     * Pings the gateway with no body. resultCallback gets true on any response and false on any
     * error, and it may be null.
     */
    public void warmUp(final ValueCallback<Boolean> resultCallback) {
        Logger2.logInfo("PROFILE", "WARM UP");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                environment.getRequestUrl() + "/apis/public/gateway/dueros/ping", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.logInfo("PROFILE", "WARM UP END");
                        if (resultCallback != null) {
                            resultCallback.onReceiveValue(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.logInfo("PROFILE", "WARM UP ERROR");
                        if (resultCallback != null) {
                            resultCallback.onReceiveValue(false);
                        }
                    }
                }
        );
        request.setShouldCache(false);
        // A 300 ms timeout with no retries makes a slow gateway report false quickly.
        request.setRetryPolicy(new DefaultRetryPolicy(300, 0, 1.0F));
        requestQueue.add(request);
    }

    public void handleMessage(final InputMessage message, final ClientEnv context) {
        // Each call creates a fresh ResultCallback2, so the single follow-up upload allowed for a
        // type 11 reply is counted per message.
        if (message != null) {
            message.parseBotResult();
            uploadMessage(message, context, player, environment, message.getFeatureIds(), new ResultCallback2(this, message, context));
        } else if (listener != null) {
            // message is null here, so the listener receives null together with code -1.
            listener.onMessageNotProcessed(message, -1);
        }
    }

    /**
     * Works like uploadMessage, with these differences: it posts to imagerecog, always requires
     * hasAudio() to be true, uses a 10000 ms timeout with no resend, and builds the JSON with
     * toJson instead of toJsonWithFeatures.
     */
    public void sendImageRecognition(final InputMessage message, ClientEnv context, SdkConfig2 environment,
                                     PlayerManager manager, final ValueCallback<String> callback) {
        if (listener != null && !listener.isCurrentMessage(message)) {
            Logger2.logDebug("MessageHandler", "skip message which is out of date.");
            return;
        }
        Logger2.logInfo("PROFILE", "Send image recog request to Home AI");

        // The environment argument only feeds toJson. The URL below comes from the handler's own
        // environment field.
        JSONObject jm = message.toJson(this.context, context, manager, environment);

        if (!message.hasAudio()) {
            if (listener != null) {
                listener.onNoScreenShot(message);
            }
            return;
        }

        try {
            jm.put("act", act);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(sessionId)) {
            try {
                jm.put("sessionid", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Logger2.logInfo("PROFILE", "composed json to upload");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                this.environment.getRequestUrl() + "/apis/public/gateway/imagerecog", jm,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.logJson("MessageHandler", response);
                        if (message.isOnlyAsr()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onReceiveValue(extractCommand(response));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (message.isOnlyAsr()) {
                            return;
                        }
                        if (listener != null) {
                            int errCode = -1;
                            String msg = "";
                            // Unlike sendRequest, a null error is still reported here, with -1 and
                            // an empty message.
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    errCode = -2;
                                    try {
                                        msg = new String(error.networkResponse.data);
                                    } catch (Throwable t) {
                                        msg = error.getMessage();
                                    }
                                    msg += "(" + error.networkResponse.statusCode + ")";
                                } else {
                                    msg = error.getMessage();
                                }
                            }
                            listener.onNetworkError(message, errCode, msg);
                        }
                        Logger2.logThrowable("MessageHandler", "home ai request error", error);
                    }
                }
        );
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        Logger2.logInfo("PROFILE", "before request add to queue");
        requestQueue.add(request);
        Logger2.logInfo("PROFILE", "request add to queue");
        // Called for every request queued by this method, as soon as it is added.
        if (listener != null) {
            listener.onScreenshotUsed(message);
        }
    }

    /**
     * Turns a reply command into player and listener calls. A command counts as handled when
     * goodToGo stays true, and act then becomes the command's source tag. Otherwise, and whenever
     * parsing yields nothing, handleLocally runs. Some branches return early and leave act as it
     * was.
     */
    public void handleCommandResult(InputMessage message, String command, final ClientEnv env, final NeedInfoListener needInfoListener) {
        if (message.isOnlyAsr()) {
            Logger2.logInfo("MessageHandler", "ignore result from only asr request");
            return;
        }
        if (this.listener != null && !this.listener.isCurrentMessage(message)) {
            Logger2.logDebug("MessageHandler", "ignore result from last round of message");
            return;
        }
        // When isAutoReconnect is false, the raw string, possibly null or empty, is passed on
        // untouched. There is no parsing, no act update, no info follow-up and no local fallback.
        if (!environment.isAutoReconnect()) {
            if (this.listener != null) {
                this.listener.onRawCommand(message, command);
            }
            return;
        }
        Result cmd = null;
        // Null or empty commands skip parsing and go to handleLocally.
        if (!TextUtils.isEmpty(command)) {
            cmd = Result.parse(command); // 解析Home AI返回的命令
        }
        if (cmd != null) {
            AudienceProfile meta = cmd.getSpeakerInfo();
            // Kept across commands. Only a command that carries speaker info replaces it.
            if (meta != null) {
                resultMeta = meta;
            }
            String typeDescription = "command type: " + cmd.getType();

            // 为false时命令未被处理，转为本地处理
            boolean goodToGo = true;
            switch (cmd.getType()) {
                case 1: {
                    PositionResult result = (PositionResult) cmd;
                    int key = result.getPrimaryValue();
                    int value = result.getSecondaryValue();
                    switch (key) {
                        // Stop returns early after cleanUpContext, so act stays empty instead of
                        // taking the source tag.
                        case 1:
                            player.stopAll();
                            cleanUpContext();
                            if (this.listener != null) {
                                this.listener.onProceedConversation(message, false);
                            }
                            return;
                        // Keys 2 to 5 map to resume, pause, next and previous. Keys 6, 23 and 24
                        // have no case, reach default and go to local handling.
                        case 2:
                            player.resumeByUser();
                            break;
                        case 3:
                            player.pauseByUser();
                            break;
                        case 4:
                            player.next();
                            break;
                        case 5:
                            player.previous();
                            break;
                        case 7:
                            // Keys 7 and 8 seek and keys 9 and 10 change volume. Each pair differs
                            // only in the boolean flag and passes the value unchanged.
                            player.seek(false, value);
                            break;
                        case 8:
                            player.seek(true, value);
                            break;
                        case 9:
                            player.volumeAdjust(false, value);
                            break;
                        case 10:
                            player.volumeAdjust(true, value);
                            break;
                        case 11:
                            // A value of 0 to 99 becomes a fraction, so 40 gives 0.4f. A value of
                            // 100 or more is passed as -1.0f.
                            if (value >= 100) {
                                player.volumeAdjust(true, -1.0f);
                            } else {
                                player.volumeAdjust(true, value / 100.0f);
                            }
                            break;
                        case 12:
                            player.mute(true);
                            break;
                        case 13:
                            player.mute(false);
                            break;
                        case 14:
                            player.selectEpisode(value);
                            break;
                        case 15:
                            // Keys 15 and 16 pass the fixed values 0 and -1. Keys 17 and 18 pass
                            // the command's value, with flags false and true.
                            player.setResolution(true, 0);
                            break;
                        case 16:
                            player.setResolution(true, -1);
                            break;
                        case 17:
                            player.setResolution(false, value);
                            break;
                        case 18:
                            player.setResolution(true, value);
                            break;
                        case 19:
                            player.skipOp();
                            break;
                        case 20:
                            player.skipEd();
                            break;
                        case 21:
                            // Channel switching runs only in debug mode, and otherwise the command
                            // goes to local handling. A positive value moves forward; zero or a
                            // negative value moves backward.
                            if (environment.isDebugMode()) {
                                if (value > 0) {
                                    player.nextChannel();
                                } else {
                                    player.previousChannel();
                                }
                            } else {
                                goodToGo = false;
                            }
                            break;
                        case 22:
                            if (environment.isDebugMode()) {
                                player.playChannel(value);
                            } else {
                                goodToGo = false;
                            }
                            break;
                        case 25:
                            // Keys 25 and 26 differ only in the flag passed to shutdown. Both
                            // clear the context before the conversation proceeds.
                            player.shutdown(false);
                            cleanUpContext();
                            if (this.listener != null) {
                                this.listener.onProceedConversation(message, false);
                            }
                            break;
                        case 26:
                            player.shutdown(true);
                            cleanUpContext();
                            if (this.listener != null) {
                                this.listener.onProceedConversation(message, false);
                            }
                            break;
                        case 27:
                            if (this.listener != null) {
                                this.listener.onGoHome(message);
                            }
                            break;
                        case 28:
                            // Clamped into the range -0.99 to 0.99. For example, 150 gives 1.5,
                            // which is clamped to 0.99, while -30 gives -0.3 and is left
                            // unchanged.
                            float al = value / 100.0f;
                            if (al >= 1) {
                                al = 0.99f;
                            }
                            if (al <= -1) {
                                al = -0.99f;
                            }
                            player.volumeAdjust(false, al);
                            break;
                        case 29:
                            if (this.listener != null) {
                                this.listener.onSwitchAudioTrack(message, value);
                            }
                            break;
                        case 30:
                            if (this.listener != null) {
                                // A value of 1 selects cycle mode 2. Any other value selects mode
                                // 0.
                                if (value == 1) {
                                    this.listener.onSwitchCycleMode(message, 2);
                                } else {
                                    this.listener.onSwitchCycleMode(message, 0);
                                }
                            }
                            break;
                        case 31:
                            if (this.listener != null) {
                                this.listener.onSwitchSignal(message, value);
                            }
                            break;
                        case 32:
                            player.fullScreen();
                            break;
                        case 33:
                            player.lightAdjust(false, value);
                            break;
                        case 34:
                            player.lightAdjust(true, value);
                            break;
                        case 35:
                            // Same mapping as key 11, applied to brightness: 40 gives 0.4f, and
                            // 100 or more gives -1.0f.
                            if (value >= 100) {
                                player.lightAdjust(true, -1.0f);
                            } else {
                                player.lightAdjust(true, value / 100.0f);
                            }
                            break;
                        default:
                            goodToGo = false;
                            break;
                    }
                    // Proceeds the conversation for every recognized key that did not return
                    // early.
                    if (goodToGo) {
                        if (this.listener != null) {
                            this.listener.onProceedConversation(message, false);
                        }
                    }
                    break;
                }
                case 2:
                    // The listener receives a copy of the tvids list, not the list itself.
                    VideoInfo info = (VideoInfo) cmd;
                    if (this.listener != null) {
                        VideoSummary summary = new VideoSummary();
                        summary.channel = info.channel;
                        summary.image = info.poster;
                        summary.paymark = info.paymark;
                        summary.exclusive = info.exclusive;
                        summary.name = info.title;
                        summary.id = info.tvid;
                        summary.site = info.site;

                        summary.docId = info.docid;
                        summary.is3D = info.is3D;
                        // isAlbum is true when tvid is empty or differs from albumId. tvid "12"
                        // with albumId "12" gives false; with albumId "34" it gives true.
                        summary.isAlbum = TextUtils.isEmpty(info.tvid) ? true : (!info.tvid.equals(info.albumId));
                        summary.isVRStandalone = info.isVRStandalone;
                        summary.panoType = info.panoType;
                        summary.videoDocType = info.videoDocType;
                        summary.subtitle = info.epg;
                        summary.description = info.epgAlbum;
                        // With no tvid, the album id stands in as the summary id.
                        if (TextUtils.isEmpty(summary.id)) {
                            summary.id = info.albumId;
                        }
                        // A tvid starting with "http" is passed as entry with an empty tvid. Any
                        // other tvid, even an empty one, goes in the tvid slot.
                        if (TextUtils.isEmpty(info.tvid) || !info.tvid.startsWith("http")) {
                            this.listener.onPlayVideo(message,
                                    "", info.tvid, info.albumId, new ArrayList<>(info.tvids), summary);
                        } else {
                            this.listener.onPlayVideo(message,
                                    info.tvid, "", info.albumId, new ArrayList<>(info.tvids), summary);
                        }
                    }
                    break;
                case 3:
                    SearchResult result = (SearchResult) cmd;
                    PlayerResult playerResult = new PlayerResult();
                    playerResult.title = result.title;
                    playerResult.items = toPlayerItems(result.episodes);
                    playerResult.recommend = result.recommend;
                    // exactMatch is true when any query type value is 4 or 5, or when there are no
                    // query types and exactly one query. For example, {"A": 5} gives true, while
                    // null types with queries ["A","B"] give false.
                    playerResult.exactMatch = (result.queryTypes != null && (
                            result.queryTypes.values().contains(4) ||
                                    result.queryTypes.values().contains(5)
                    )) || ((result.queryTypes == null || result.queryTypes.isEmpty())
                            && result.queries != null && result.queries.size() == 1);
                    playerResult.extra = result.extra;
                    playerResult.queries = result.queries;
                    // Each query key is sorted by its type value: 1, 2 and 14 into labels, 4 and 5
                    // into people, 6 into categories, 9 into tags. Other values, empty keys and
                    // null values are dropped. Lists are created on first use, so a bucket with no
                    // match stays null.
                    if (result.queryTypes != null &&!result.queryTypes.isEmpty()) {
                        for (String type : result.queryTypes.keySet()) {
                            if (TextUtils.isEmpty(type)) {
                                continue;
                            }
                            Integer value = result.queryTypes.get(type);
                            if (value == null) {
                                continue;
                            }
                            int typeValue = value;
                            if (typeValue == 1 || typeValue == 2 || typeValue == 14) {
                                if (playerResult.labels == null) {
                                    playerResult.labels = new ArrayList<>();
                                }
                                playerResult.labels.add(type);
                            } else if (typeValue == 4 || typeValue == 5) {
                                if (playerResult.people == null) {
                                    playerResult.people = new ArrayList<>();
                                }
                                playerResult.people.add(type);
                            } else if (typeValue == 6) {
                                if (playerResult.categories == null) {
                                    playerResult.categories = new ArrayList<>();
                                }
                                playerResult.categories.add(type);
                            } else if (typeValue == 9) {
                                if (playerResult.tags == null) {
                                    playerResult.tags = new ArrayList<>();
                                }
                                playerResult.tags.add(type);
                            }
                        }
                    }

                    playerResult.blockReason = result.blockReason;
                    // The blocked item is exposed as current only when blockReason is positive and
                    // the item is present.
                    if (playerResult.blockReason > 0 && result.itemDetailBlocked != null) {
                        playerResult.current = toPlayerItem(result.itemDetailBlocked);
                    }
                    if (this.listener != null) {
                        this.listener.onShowSearchResult(message, playerResult, result.pageNum, result.pageCount, result.hint);
                    }
                    break;
                case 5: {
                    PayloadResult payloadResult = (PayloadResult) cmd;
                    int first = payloadResult.getFirstCode();
                    int second = payloadResult.getSecondCode();
                    // Payload codes: 1 selects an item by order, 2 navigates by a count, 3 and 4
                    // switch page forward and backward, 5 selects by order and row. Any other code
                    // goes to local handling.
                    switch (first) {
                        case 1:
                            if (this.listener != null) {
                                this.listener.onSelectItem(message, second);
                            }
                            break;
                        case 3:
                            if (this.listener != null) {
                                this.listener.onSwitchPage(message, true, second);
                            }
                            break;
                        case 4:
                            if (this.listener != null) {
                                this.listener.onSwitchPage(message, false, second);
                            }
                            break;
                        case 2:
                            if (this.listener != null) {
                                this.listener.onNavigateBackforward(message, second);
                            }
                            break;
                        case 5:
                            if (this.listener != null) {
                                this.listener.onSelectItem2D(message, second, payloadResult.getThirdCode());
                            }
                            break;
                        default:
                            goodToGo = false;
                            break;
                    }
                }
                    break;
                case 16: {
                    AlbumSearchResult defaultResult = (AlbumSearchResult) cmd;
                    PlayerResult result2 = new PlayerResult();
                    StarInfo starInfo = defaultResult.starInfo;
                    result2.items = toPlayerItems(defaultResult.episodes);
                    // With star info, the result is shown as a person page titled by the star's
                    // name, with that name as the only query and recommend forced off. Without it,
                    // the result is shown as a plain search result.
                    if (starInfo != null) {
                        result2.title = starInfo.name;
                        result2.recommend = false;
                        result2.extra = defaultResult.extra;
                        result2.queries = new ArrayList<String>();
                        result2.queries.add(starInfo.name);
                        Logger2.logInfo("MessageHandler", "show person result: " + starInfo.name);
                        if (this.listener != null) {
                            PersonInfo person = new PersonInfo(starInfo);
                            this.listener.onShowPersonResult(message, person, result2, defaultResult.pageNum, defaultResult.pageCount);
                        }
                    } else {
                        result2.title = defaultResult.title;
                        result2.recommend = defaultResult.isRecommend;
                        result2.extra = defaultResult.extra;
                        result2.queries = defaultResult.queries;
                        if (this.listener != null) {
                            this.listener.onShowSearchResult(message, result2, defaultResult.pageNum, defaultResult.pageCount, defaultResult.hint);
                        }
                    }
                }
                    break;
                case 21: {
                    Type21Result defaultResult = (Type21Result) cmd;
                    if (this.listener != null) {
                        this.listener.onOpenApp(message, defaultResult.getTitle(), defaultResult.getSubtitle(), "");
                    }
                }
                    break;
                case 20: {
                    Type20Result defaultResult = (Type20Result) cmd;
                    if (this.listener != null) {
                        // Subtitle goes first here, while type 21 passes title first. Both send an
                        // empty extra.
                        this.listener.onGoToPage(message, defaultResult.getSubtitle(), defaultResult.getTitle(), "");
                    }
                }
                    break;
                case 4:
                    UrlResult urlResult = (UrlResult) cmd;
                    if (this.listener != null) {
                        this.listener.onShowUrl(message, urlResult.url);
                    }
                    break;
                case 10: {
                    Logger2.logInfo("MessageHandler", "handle life skill");
                    ResponseInfo responseInfo = (ResponseInfo) cmd;
                    if (this.listener != null) {
                        // A missing info still yields an empty JSONObject, so the listener never
                        // receives null for action.
                        if (responseInfo.info != null) {
                            this.listener.onLifeSkill(message, responseInfo.answer, responseInfo.infoType, responseInfo.info.toJson());
                        } else {
                            this.listener.onLifeSkill(message, responseInfo.answer, responseInfo.infoType, new JSONObject());
                        }
                    }
                    break;
                }
                case 13: {
                    TimedVideo video = (TimedVideo) cmd;
                    String vid = video.vid;
                    String desc = video.desc;
                    long ts = video.time;
                    String title = video.title;
                    // Plays only with a non-empty vid and a positive time. Otherwise nothing is
                    // called, yet the command still counts as handled and act is updated.
                    if (!TextUtils.isEmpty(vid) && ts > 0) {
                        if (this.listener != null) {
                            this.listener.onPlayPlot(message, vid, ts, desc, title);
                        }
                    }
                    break;
                }
                case 9: {
                    ResourceResult resourceResult = (ResourceResult) cmd;
                    int resultType = resourceResult.resultType;
                    // Result types 1 and 2 return right after dispatch, so act keeps its old
                    // value. Other types break out, dispatch nothing and are treated as handled.
                    switch (resultType) {
                        case 1:
                            if (this.listener != null) {
                                this.listener.onEnvCommand(message, resourceResult.resultValue);
                            }
                            return;
                        case 2:
                            if (this.listener != null) {
                                this.listener.onSelectItemByName(message, resourceResult.resultValue);
                            }
                            return;
                        default:
                            break;
                    }
                }
                    break;
                case 6: {
                    LinkResult linkResult = (LinkResult) cmd;
                    ActivityCondition ac = linkResult.getActivityCondition();
                    // Dispatched only when params exist. waiting is the inverse of finished.
                    if (ac.params != null && this.listener != null) {
                        this.listener.onDuerSkill(message, ac.activity, ac.intent, !ac.finished, ac.params);
                    }
                }
                    break;
                case 7: {
                    NameResult nameResult = (NameResult) cmd;
                    CustomSkillPayload payload = nameResult.getCustomPayload();
                    // Requires a non-empty skillId. slotValue is passed as the intent argument.
                    if (!TextUtils.isEmpty(payload.skillId) && this.listener != null) {
                        this.listener.onCustomSkill(message, payload.skillId, payload.slotValue, payload.slots);
                    }
                }
                    break;
                case 14:
                    ChannelRange channelRange = (ChannelRange) cmd;
                    if (this.listener != null) {
                        this.listener.onShowChannelCard(message, channelRange.channel, channelRange.extend, channelRange.hint);
                    }
                    break;
                case 99:
                    // Type 99 reports -7, but goodToGo stays true, so act still takes this
                    // command's source tag.
                    if (this.listener != null) {
                        this.listener.onMessageNotProcessed(message, -7);
                    }
                    break;
                case 8: {
                    IdListResult idListResult = (IdListResult) cmd;
                    String vid = idListResult.vid;
                    List<String> vids = new ArrayList<>(idListResult.ids);
                    if (this.listener != null) {
                        // exact is true when errorCode is 0. The ids are copied into a new list.
                        this.listener.onOnlyWatchHim(message, vid, vids, idListResult.errorCode == 0, idListResult.hint);
                    }
                }
                    break;
                case 11: {
                    InfoListResult infoListResult = (InfoListResult) cmd;
                    // With a listener and at least one id, NeedInfoAdapter re-uploads the message
                    // with these ids as features, and the reply comes back through the same
                    // callback. Otherwise the message is handled locally, which includes the
                    // second round, where no listener is passed. Both paths return and leave act
                    // unchanged.
                    if (needInfoListener != null && infoListResult.infoIds != null && infoListResult.infoIds.size() > 0) {
                        needInfoListener.onNeedInfo(infoListResult);
                    } else {
                        handleLocally(message);
                    }
                    return;
                }
                case 12: {
                    SearchResponse response = (SearchResponse) cmd;
                    if (this.listener != null) {
                        this.listener.onImageRecognitionResult(message, response.results,
                                response.goodsResults,
                                response.scoredItems, response.rawPayloads);
                    }
                    break;
                }
                case 25: {
                    AnswerResult result1 = (AnswerResult) cmd;
                    if (this.listener != null) {
                        // Always passed as not interruptible.
                        this.listener.onAnswerToUnknownIntent(message, result1.answer, false);
                    }
                    break;
                }
                case 24: {
                    SkillResult result1 = (SkillResult) cmd;
                    if (this.listener != null) {
                        this.listener.onBotSkill(message, result1.skillName, result1.result);
                    }
                    break;
                }
                default:
                    break;
            }
            // The act set here is sent with the next upload.
            if (goodToGo) {
                Logger2.logInfo("MessageHandler", "ongoing home ai video contents");
                act = cmd.getSourceTag();
                return;
            }
        }
        // Reached when the command is empty or unparsable, or when goodToGo was cleared.
        handleLocally(message);
    }



    /**
     * Callbacks read this field when they fire, so replacing the listener also affects replies
     * still in flight.
     */
    public void setListener(ValroViaMessageListener l) {
        this.listener = l;
    }

    public void setSessionId(String sessionId) {
        // cleanUpContext blanks sessionId, so it has to run before the assignment or the new id
        // would be lost.
        cleanUpContext();
        this.sessionId = sessionId;
    }

    public String getAct() {
        return act;
    }

    /**
     * Same endpoint as uploadValroViaEvent, but source is this handler's source and no app field is
     * sent.
     */
    public void uploadClientEvent(int type, JSONObject extra) {
        JSONObject jevt = new JSONObject();
        try {
            jevt.put("source", source);
            jevt.put("eventType", type);
            jevt.put("qyid", environment.getDeviceId(this.context));
            jevt.put("userId", environment.getAppKey());
            if (extra != null) {
                jevt.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                environment.getRequestUrl() + "/apis/public/gateway/info/client", jevt,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.logJson("MessageHandler", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger2.logThrowable("MessageHandler", "event upload error", error);
                    }
                }
        );
        requestQueue.add(request);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Reads ageType from the last stored speaker info. It is 0 until some command has carried
     * speaker info.
     */
    public int getResultCount() {
        if (resultMeta == null) {
            return 0;
        }
        return resultMeta.ageType;
    }

    /**
     * Reads genderType from the same stored speaker info, and is likewise 0 before any arrives.
     */
    public int getResultIndex() {
        if (resultMeta == null) {
            return 0;
        }
        return resultMeta.genderType;
    }

    /**
     * Resets both values to the empty string, not null, so later uploads skip sessionid and send
     * act as "". resultMeta is kept.
     */
    public void cleanUpContext() {
        Logger2.logInfo("MessageHandler", "clean up context");
        // The DuerHelper context is dropped only when recording is disabled. The session and act
        // are reset either way.
        if (!EnvironmentInfo.isRecordingEnabled()) {
            DuerHelper.getInstance().dropContext();
        }
        sessionId = "";
        act = "";
    }

}
