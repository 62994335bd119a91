/*
 * Keeps one push connection running over a shared socket and routes the packets that arrive on it.
 * When the socket connects, startWork and connect send a connect request through
 * PushMessageManager on an executor thread, then wait up to 10 s on lock until handleMessage
 * reports the answer. handleMessage parses each incoming PushEnvelope and sends it on by element
 * case: connect responses set connected and wake the waiter, and push and dual-push packets are
 * acked and filtered. Push messages then go to KPush and dual-push packets to ObveTraDualConfirm;
 * signals and gateway responses have their own handlers. A failed attempt starts a Timer that
 * retries every five minutes until one succeeds or stopWork cancels it.
 */
package app.obvetra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.ares.Dispatcher2;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.filter.MessageFilterManager;
import com.iqiyi.commom.msg.MessageKeys;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.SignalMessage;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.IMBinder;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.SocketBinder;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.impushservice.dual.ObveTraDualConfirm;
import com.iqiyi.impushservice.proto.nano.PushPacket;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.commom.net.NetworkUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ObveTraServiceManager {
    private static final String TAG = "ObveTraServiceManager";
    private static final String DEV_LOG_UPLOAD_BID = "AresDevLogUpload";
    /**
     * Eager singleton; every static entry point works through this one instance, so its fields are
     * shared by callers, the executor, the retry timer and the socket callback.
     */
    private static ObveTraServiceManager instance = new ObveTraServiceManager();
    /**
     * True once an attempt has succeeded. Until stopWork clears it, connect calls that are not
     * self-started return at once.
     */
    private static boolean started = false;
    /**
     * Volatile because the executor thread clears it in a finally block while other threads read
     * it in connect.
     */
    private static volatile boolean connecting = false;
    /**
     * Held weakly, so get() can return null at any time; most methods check it before use. It
     * starts out holding null.
     */
    private static WeakReference<Context> contextRef = new WeakReference<>(null);

    /**
     * Set to false at the start of each attempt and to true only by a connect response with code
     * "A00000".
     */
    private static boolean connected = false;
    /**
     * When true, handleMessage broadcasts a timestamped text dump of every parsed envelope.
     */
    private static boolean debugMode = false;

    /**
     * Used twice: as the wait timeout in connectObveTra and as the minimum gap between
     * self-started connects while started is true.
     */
    private final int connectTimeoutMs = 10000;
    /**
     * Created lazily in several places and replaced by a new instance on every connect response;
     * it always receives the current context and dispatcher.
     */
    private ObveTraDualConfirm dualPushManager;
    /**
     * Sends connect requests and acks, and is handed to each ObveTraDualConfirm so those share the
     * same sender.
     */
    private PushMessageManager dispatcher = new PushMessageManager();

    /**
     * Monitor used only for the wait/notify handshake between connectObveTra and the
     * connect-response case of handleMessage.
     */
    private final Object lock = new Object();
    /**
     * Non-null exactly while a retry timer is scheduled. Both methods that touch it are
     * synchronized on the instance.
     */
    private Timer tryConnectTimer = null;
    /**
     * Start time of the last accepted connect attempt, or 0 before the first one; it drives the
     * throttle in connect.
     */
    private long latestConnectTime = 0;

    private ObveTraServiceManager() {
    }


    public static boolean isConnected() {
        return connected;
    }

    private SocketBinder.Callback socketCallback = new SocketBinder.Callback() {
        @Override
        public int getBiz() {
            return 2;
        }

        @Override
        public void onStartSocketConnect() {
        }

        @Override
        public void onSocketConnected() {
            // A socket (re)connect refreshes the context from the SDK and starts a self-started
            // attempt. That attempt passes the started and connecting checks but is still
            // throttled by latestConnectTime.
            Logger2.logEnabledTagged(TAG, "onSocketConnected connect");
            setContext(HCSDK.INSTANCE.getSDKContext());
            startWork(true);
        }

        @Override
        public void onSocketConnectFailed() {
        }

        @Override
        public void onDataReceived(byte[] bytes, long[] heads) {
            try {
                // handleMessage already catches its own parse and dispatch errors; this catch also
                // covers anything thrown before its try block, so nothing reaches the socket
                // layer.
                handleMessage(bytes, heads);
            } catch (Exception e) {
                Logger2.logVerbose("onDataReceived msg broadcast error = " + e.toString());
            }
        }

        @Override
        public void onSocketClosed() {
            // A close can arrive before any connect response has created the manager. In that case
            // it is built here with whatever context is current, which may be null.
            if (dualPushManager == null) {
                dualPushManager = new ObveTraDualConfirm(contextRef.get(), dispatcher);
            }
            dualPushManager.onSocketConnectClose();
        }

        @Override
        public void onSocketClosedOnError(Throwable t) {
            // Handled the same way as a normal close; the throwable is not inspected.
            if (dualPushManager == null) {
                dualPushManager = new ObveTraDualConfirm(contextRef.get(), dispatcher);
            }
            dualPushManager.onSocketConnectClose();
        }
    };

    /**
     * A null argument is ignored, so the context already held is kept rather than cleared.
     */
    public static synchronized void setContext(Context context) {
        if (context == null) {
            Logger2.logEnabledTagged(TAG, "context is null");
            return;
        }
        contextRef = new WeakReference<>(context);
    }

    public static void setPushCallback() {
        Logger2.logIfEnabled(TAG, "setPushCallback");
        // Runs on every startWork; whether a second add of the same callback is ignored depends on
        // SocketBinder.
        SocketBinder.INSTANCE.addCallback(instance.socketCallback);

    }

    private void resetPushCallback() {
        Logger2.logIfEnabled(TAG, "resetPushCallback");
        SocketBinder.INSTANCE.removeCallback(socketCallback);
    }

    public static synchronized void startWork(boolean isSelfStart) {
        Logger2.logIfEnabled(TAG, "startWork");
        // Preconditions for any attempt: a live context, a non-empty IM token and an app id above
        // 0. If any is missing, nothing is registered or started.
        if (contextRef == null || contextRef.get() == null) {
            Logger2.logIfEnabled(TAG, "startWork error mContext = null");
            return;
        }
        if (TextUtils.isEmpty(PushPrefUtils.getImToken(contextRef.get()))
                || PushPrefUtils.getAppId(contextRef.get()) <= 0) {
            return;
        }
        setPushCallback();
        instance.connect(isSelfStart);
    }

    public static synchronized void stopWork() {
        Logger2.logIfEnabled(TAG, "stopWork");
        // Clears the flag, cancels any pending retry timer and unregisters the socket callback.
        started = false;
        instance.stopTryConnectTask();
        instance.resetPushCallback();
    }

    /**
     * Non-self-started calls are refused once started or while connecting. Self-started calls pass
     * both checks but are throttled further down.
     */
    private void connect(final boolean isSelfStart) {
        if (started && !isSelfStart) {
            Logger2.logIfEnabled(TAG, "connect mStart true");
            return;
        }
        // Nor do they start a second attempt while one is under way, whose reset of connected
        // would undo the answer to the first.
        if (connecting && !isSelfStart) {
            return;
        }
        // Falls back to the SDK context when the weak reference has been cleared; with neither
        // available, no attempt is made.
        if (contextRef.get() == null) {
            if (HCSDK.getInstance().getSDKContext() != null) {
                contextRef = new WeakReference<>(HCSDK.getInstance().getSDKContext());
            } else {
                return;
            }
        }

        // The IM token serves as deviceId here; both values are captured as finals so the retry
        // task reuses them unchanged.
        final String deviceId = PushPrefUtils.getImToken(contextRef.get());
        final int appId= PushPrefUtils.getAppId(contextRef.get());
        Logger2.logIfEnabled(TAG, "connect  deviceId = " + deviceId + " appId = " + appId);
        if(TextUtils.isEmpty(deviceId) || appId <= 0){
            return;
        }

        long currentTimeMilliSecond = System.currentTimeMillis();
        Logger2.logIfEnabled(TAG, "connect mStart = " + started
                + " isSelfStart = " + isSelfStart + " latestConnectTime = " + latestConnectTime
                + " currentTimeMilliSecond = " + currentTimeMilliSecond);
        // Throttle example: started is true, latestConnectTime is 1000 and now is 9000, so 11000 >
        // 9000 and the call is ignored. At now = 11000 the sum is not greater, so the attempt goes
        // ahead.
        if (started && isSelfStart && latestConnectTime > 0
                && (latestConnectTime + connectTimeoutMs) > currentTimeMilliSecond) {
            Logger2.logIfEnabled(TAG, "connect frequently, ignore this");
            return;
        }
        // Stamped and flagged before the task is queued, so a caller arriving while the task waits
        // in the executor is already refused or throttled.
        latestConnectTime = currentTimeMilliSecond;
        connecting = true;

        // Runs off the calling thread because connectObveTra can block for the full 10 s timeout.
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Cancels any pending retry timer so it does not run connectObveTra alongside this
                // attempt.
                stopTryConnectTask();

                try {
                    boolean result = connectObveTra();
                    Logger2.logIfEnabled(TAG, "connect connectObveTra result = " + result);
                    if (result) {
                        started = true;
                        stopTryConnectTask();
                        Logger2.logIfEnabled(TAG, "onObveTraConnected pushType = " + PushType.TIGASE_PUSH.name());
                    } else {
                        // On failure the retry timer is started with isShortInterval false, so its
                        // first run happens immediately on the timer thread and the next ones
                        // every five minutes.
                        startTryConnectTask(false, deviceId, appId);
                    }
                } finally {
                    // Cleared in finally so a thrown exception cannot leave connect refusing every
                    // later non-self-started call.
                    connecting = false;
                }
            }
        });
    }

    private synchronized void startTryConnectTask(boolean isShortInterval, final String deviceId, final int appId) {
        // At most one retry timer exists; a second failure while one is scheduled adds nothing.
        if (tryConnectTimer != null) {
            return;
        }
        Logger2.logIfEnabled(TAG, "startTryConnectTask");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                Logger2.logIfEnabled(TAG, "startTryConnectTask run deviceId = " + deviceId + " appid = " + appId);
                // 非法的deviceId
                if(TextUtils.isEmpty(deviceId) || appId <=0) {
                    stopTryConnectTask();
                    return;
                }

                // Calls connectObveTra directly instead of connect, so the throttle and the
                // connecting flag do not apply to retries.
                boolean result = connectObveTra();
                Logger2.logIfEnabled(TAG, "startTryConnectTask connectObveTra result = " + result);
                if (result) {
                    started = true;
                    stopTryConnectTask();
                    Logger2.logIfEnabled(TAG, "onObveTraConnected pushType = " + PushType.TIGASE_PUSH.name());
                }
            }
        };
        tryConnectTimer = new Timer();
        // With isShortInterval the first run waits a full period of 300000 ms; otherwise it runs
        // immediately. Each run blocks the timer thread for up to 10 s in connectObveTra.
        tryConnectTimer.schedule(timerTask, isShortInterval ? 5 * 60 * 1000L : 0, 5 * 60 * 1000L);
    }

    private synchronized void stopTryConnectTask() {
        // No-op when no timer is scheduled, which lets callers invoke this unconditionally, as the
        // executor task does before and after each attempt.
        if (tryConnectTimer == null) {
            return;
        }
        try {
            Logger2.logIfEnabled(TAG, "stopTryConnectTask");
            // Timer.cancel stops future runs; a run already in progress is allowed to finish.
            tryConnectTimer.cancel();
        } catch (Exception e) {

        }
        tryConnectTimer = null;
    }

    /**
     * Returns true only when the request was sent and connected is true once the wait is over. A
     * failed send returns false at once, without waiting.
     */
    private boolean connectObveTra() {
        // Reset before the request is sent, so a true left over from an earlier connection is
        // never read and the answer to this request, however quick, is not wiped out.
        connected = false;
        boolean result = sendAuthRequest();
        Logger2.logIfEnabled(TAG, "connectObveTra result = " + result);
        if (result) {
            try {
                synchronized (lock) {
                    // Blocks the calling thread for up to 10000 ms unless the answer is already
                    // in. The result is whatever connected holds when the wait ends, whether
                    // woken by notifyAll in handleMessage or timed out.
                    if (!connected) {
                        lock.wait(connectTimeoutMs);
                    }
                }
                Logger2.logIfEnabled(TAG, "connectObveTra mConnect = " + connected);
                return connected;
            } catch (Exception e) {
                Logger2.logIfEnabled(TAG, "connectObveTra Exception = " + e);
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * Builds the connect request from preferences and SDK config. Its field names do not match
     * their sources: appId is filled from the IM token and platform from the app id, and the host
     * and extra fields come from the stored preference keys shown.
     */
    private boolean sendAuthRequest() {
        if (contextRef.get() == null)
            return false;

        // The config's unique id becomes pushToken; without it no request is built and the attempt
        // fails.
        if (HCSDK.INSTANCE.getConfig() == null || HCSDK.INSTANCE.getConfig().getUniqueId() == null)
            return false;

        PushMessageManager.ConnectInfo connectInfo = new PushMessageManager.ConnectInfo();

        connectInfo.deviceId = HCPrefUtils.getUid(contextRef.get());
        connectInfo.pushToken = HCSDK.INSTANCE.getConfig().getUniqueId();
        connectInfo.appId = PushPrefUtils.getImToken(contextRef.get());
        connectInfo.platform = PushPrefUtils.getAppId(contextRef.get());
        connectInfo.osVersion = PushPrefUtils.getPrefValue(contextRef.get(), "appVer");
        // Fixed value sent on every request.
        connectInfo.sdkVersion = 21;

        connectInfo.clientType = NetworkUtil.getNetworkType(contextRef.get()); // 重新获取网络类型
        connectInfo.timestamp = PushPrefUtils.getMsgId(contextRef.get());
        connectInfo.userId = PushPrefUtils.getPrefValue(contextRef.get(), "kepler_push_channel");

        connectInfo.dataHost = PushPrefUtils.getPrefValue(contextRef.get(), "kepler_push_os_version");
        connectInfo.imHost = PushPrefUtils.getPrefValue(contextRef.get(), "kepler_push_region");
        connectInfo.msgHost = PushPrefUtils.getPrefValue(contextRef.get(), "kepler_push_ua");
        connectInfo.extraCode = PushPrefUtils.getOsPlatform(contextRef.get());
        connectInfo.extraInfo = PushPrefUtils.getPrefValue(contextRef.get(), "kepler_push_device_identifier");


        // Reports only whether the dispatcher sent the message; the server's verdict arrives later
        // as a connect response in handleMessage.
        boolean result = dispatcher.sendConnectMessage(connectInfo);
        return result;
    }

    private void storeMessage(String msgId) {
        // Without a live context nothing is recorded and the id is only logged.
        if (contextRef.get() == null) {
            Logger2.logIfEnabled(TAG, "storeMessage error appId = " + msgId);
            return;
        }
        MessageFilterManager.getInstance().recordMessage(contextRef.get(), msgId);
    }

    /**
     * Messages that are null or empty are dropped. pullTime appears only in the log and is not
     * passed to KPush.
     */
    private void dispatchMsg(long msgId, int appId, String message,
                             long pullTime, long pushTime, boolean isNeedPush, boolean isStored) {
        Logger2.logIfEnabled(TAG, "dispatchMsg appId = " + appId + " message " + message
                + " msgID " + msgId + " netTime = " + pullTime);

        if (TextUtils.isEmpty(message)) {
            Logger2.logIfEnabled(TAG, "dispatchMsg message null");
            return;
        }
        KPush.INSTANCE.dispatchMessage(msgId, appId, message, pushTime, isNeedPush, isStored);
    }

    private void handleMessage(byte[] msg, long[] heads) {
        // Empty data, a lost context or a missing unique id ends handling with a log line, before
        // any parsing.
        if (msg == null || msg.length == 0 || contextRef.get() == null
                || HCSDK.INSTANCE.getConfig() == null || HCSDK.INSTANCE.getConfig().getUniqueId() == null) {
            QuillHelper.writeLog("[Exception] onMsgArrived: msg empty");
            return;
        }

        // Read once per packet and reused for any acks sent below.
        String deviceId = PushPrefUtils.getImToken(contextRef.get());
        String pushToken = HCSDK.INSTANCE.getConfig().getUniqueId();

        try {
            // A malformed buffer throws here and is logged by the
            // InvalidProtocolBufferNanoException catch at the end.
            PushPacket.PushEnvelope oneMessage = PushPacket.PushEnvelope.parseFrom(msg);

            if (debugMode) {
                String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                String date_string = format.format(new Date(System.currentTimeMillis()));
                String testMessageAction = "com.iqiyi.sdk.android.test.action.MESSAGE";
                final Intent intent = new Intent(testMessageAction);
                intent.putExtra("message", "\n\n" + date_string + "\n" + message + "\n");
                contextRef.get().sendBroadcast(intent);
            }

            // Element cases not listed below are parsed and then ignored.
            switch (oneMessage.getElementCase()) {
                case 3: {
                    PushPacket.ConnectResponse connectResponse = oneMessage.getConnectResponse();
                    String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                    QuillHelper.writeLog("onMsgArrived: [push_connect_resp] " + message);
                    String retCode = "";
                    // retCode stays "" when there is no response body, which never equals the
                    // success code.
                    if (connectResponse != null) {
                        retCode = connectResponse.code;
                    }
                    // A fresh ObveTraDualConfirm replaces the previous one on every connect
                    // response, whatever its code.
                    dualPushManager = new ObveTraDualConfirm(contextRef.get(), dispatcher);
                    if (TextUtils.equals("A00000", retCode)) {
                        connected = true;
                        synchronized (lock) {
                            // Wakes the thread blocked in connectObveTra so it returns true without
                            // waiting out the 10 s timeout.
                            lock.notifyAll();
                        }
                        dualPushManager.onSocketConnectSuccess();
                    } else {
                        Logger2.logIfEnabled(TAG, "code: " + retCode + " message: " + connectResponse.message);
                    }
                    break;
                }
                // Plain push message. Type 1 is acked before the filter check, so a message the
                // filter rejects is still acknowledged.
                case 4: {
                    PushPacket.PushMessage pushMessage = oneMessage.getSysPushMsg();
                    String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                    Logger2.logIfEnabled(TAG, message);

                    QuillHelper.writeLog("onMsgArrived: [push_message] " + pushMessage.msgId + "-" + pushMessage.sequence);
                    int type = pushMessage.type;
                    long msgId = pushMessage.msgId;
                    long pushTime = pushMessage.timestamp;
                    boolean isNeedPush = pushMessage.notify;
                    boolean isStored = pushMessage.persist;
                    if (type == 1) {
                        String uid = HCPrefUtils.getUid(contextRef.get());
                        dispatcher.sendPushAck(deviceId, msgId, uid, pushToken);
                    }

                    // The key uses an empty sequence, unlike the dual-push cases, which include
                    // the packet's sequence.
                    String filterKey = MessageKeys.makeKey(pushMessage.msgId, "");

                    boolean filter = MessageFilterManager.getInstance().filter(contextRef.get(), filterKey);
                    // A filtered message ends handling for this packet; the return leaves the
                    // method, not just the switch.
                    if (filter) {
                        return;
                    }

                    dispatchMsg(pushMessage.msgId, pushMessage.appId, pushMessage.message,
                            pushMessage.netTime, pushTime, isNeedPush, isStored);
                    break;
                }
                // Dual-push packet. It is acked and filtered like a plain push but not dispatched
                // here: it goes to ObveTraDualConfirm together with the raw bytes.
                case 10: {
                    PushPacket.DualPushPacket dualPushMessage = oneMessage.getDualPushMsg();
                    String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                    Logger2.logIfEnabled(TAG, message);

                    QuillHelper.writeLog("onMsgArrived: [dual_push_message] " + dualPushMessage.msgId + "-" + dualPushMessage.sequence);
                    int type = dualPushMessage.type;
                    long msgId = dualPushMessage.msgId;
                    if (type == 1) {
                        String uid = null;
                        // Unlike the plain-push case, the context is checked before reading the
                        // uid, so the ack may carry a null uid.
                        if (contextRef.get() != null) {
                            uid = HCPrefUtils.getUid(contextRef.get());
                        }
                        dispatcher.sendPushAck(deviceId, msgId, uid, pushToken);
                    }

                    String filterKey = MessageKeys.makeKey(dualPushMessage.msgId, dualPushMessage.sequence);
                    boolean filter = MessageFilterManager.getInstance().filter(contextRef.get(), filterKey);
                    if (filter) {
                        L.d("[FILTER] true 1\uff1a" + filterKey);
                        return;
                    }
                    if (dualPushManager == null) {
                        dualPushManager = new ObveTraDualConfirm(contextRef.get(), dispatcher);
                    }

                    dualPushManager.onReceivePushMessage(dualPushMessage, msg);
                    break;
                }
                // Dual-push response. The packet that case 10 stored is looked up by msgKey;
                // without a manager the response is ignored.
                case 9: {
                    PushPacket.DualPushResp dualPushResp = oneMessage.getDualPushResp();
                    String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                    Logger2.logIfEnabled(TAG, message);
                    QuillHelper.writeLog("onMsgArrived: [dual_push_resp] " + dualPushResp.msgKey);
                    if (dualPushManager != null) {
                        PushPacket.DualPushPacket dualPushPacket = dualPushManager.getStoredPacket(dualPushResp.msgKey);
                        String filterKey = MessageKeys.makeKey(dualPushPacket.msgId, dualPushPacket.sequence);

                        boolean filter = MessageFilterManager.getInstance().filter(contextRef.get(), filterKey);
                        if (filter) {
                            L.d("[FILTER] true 2: " + filterKey);
                            return;
                        }

                        // The response decides whether the stored packet reaches KPush.
                        // onReceivePushDualResp runs either way unless the filter returned
                        // earlier.
                        if (dualPushResp.dispatch) {
                            dispatchMsg(dualPushPacket.msgId, dualPushPacket.appId, dualPushPacket.message, dualPushPacket.netTime,
                                    dualPushPacket.timestamp, dualPushPacket.notify, dualPushPacket.persist);
                        }
                        dualPushManager.onReceivePushDualResp(dualPushResp.msgKey);
                    }
                    break;
                }
                // Signal packet. It is passed to PushMessageSender before the device id is
                // checked, so signals meant for other devices are still handed to the sender.
                case 13: {
                    PushPacket.SignalPacket signalMessage = oneMessage.getSignalMessage();
                    String message = "onMsgArrived oneMessage = " + oneMessage.toString();
                    Logger2.logIfEnabled(TAG, message);
                    QuillHelper.writeLog("onMsgArrived: [deviceId-signal] " + signalMessage.messageId);
                    new PushMessageSender().send(signalMessage);
                    SignalMessage signal = toSignalMessage(signalMessage);
                    if (!signalMessage.deviceId.equals(KPush.INSTANCE.getDeviceId())) {
                        break;
                    }
                    // Signals with the log-upload bid trigger a log upload with their content; all
                    // others go to the IM binder's signal callback, if one is set.
                    if(signal.getBid().equals(DEV_LOG_UPLOAD_BID)) {
                        QuillHelper.uploadLog(signal.getContent());
                    } else {
                        IMBinder.SignalCallback callback = IMService.getImBinder().getSignalCallback();
                        if (callback != null) {
                            callback.onSignalReceive(signal);
                        }
                    }
                    break;
                }
                case 12: {
                    // Gateway responses are passed with the socket's header array to Dispatcher2
                    // for matching.
                    PushPacket.GatewayResponse response = oneMessage.getResponse();
                    QuillHelper.writeLog("onMsgArrived: [gateway_response] " + msg.length + ", " + response.body);
                    Dispatcher2.handleResponse(response, heads);
                    break;
                }
            }
        } catch (InvalidProtocolBufferNanoException e) {
            QuillHelper.writeLog("[Exception] onMsgArrived InvalidProtocolBufferNanoException e = " + e);
        } catch (Exception e) {
            QuillHelper.writeLog("[Exception] onMsgArrived e = " + e);
        }
    }

    /**
     * Copies six fields into the IM SignalMessage; the packet's deviceId is not copied and is
     * checked only in handleMessage.
     */
    private SignalMessage toSignalMessage(PushPacket.SignalPacket packet) {
        SignalMessage message = new SignalMessage();
        message.setMessageId(packet.messageId);
        message.setBid(packet.bid);
        message.setContent(packet.content);
        message.setCreateTime(packet.createTime);
        message.setDomain(packet.domain);
        message.setTtl(packet.ttl);
        return message;
    }

}
