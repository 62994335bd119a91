/*
 * Builds the push client's outgoing control messages: connect, per-message ack and dual-confirm
 * request. Each one is wrapped in a version-2 envelope, serialized with MessageNano and written
 * through Connector.INSTANCE. Each public send method checks its required inputs and returns false
 * before touching the connection if any are missing. Otherwise it reports whether sendData
 * returned SUCCESS. Unlike ConnectSender, sending here is not gated on
 * ObveTraServiceManager.isConnected(); the connection state is only written to the log.
 */
package app.obvetra;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.util.PushStringHelper;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.impushservice.proto.nano.PushPacket;

/**
 * 推送消息管理器
 * 创建推送消息
 * 发送推送消息
 */
public class PushMessageManager {

    private static final String TAG = "ObveTraMessageManager";

    private static final boolean DEBUG = false;

    private PushPacket.PushEnvelope newPacket() {
        PushPacket.PushEnvelope result = new PushPacket.PushEnvelope();
        result.version = 2;
        return result;
    }

    /**
     * Maps null or empty text to the literal "unknown"; any other text is returned as is.
     */
    public static String valueOrUnknown(String text) {
        if (TextUtils.isEmpty(text)) {
            return "unknown";
        }
        return text;
    }

    /**
     * message is only a label for the log entry. A code other than SUCCESS is converted to its
     * exception and thrown, so it reaches the same catch as real send errors and yields false.
     */
    private boolean sendBytes(String message, byte[] data) {
        if (data == null || data.length == 0) {
            Logger2.logIfEnabled(TAG, "sendMessage data = null");
            return false;
        }
        boolean sendResult;
        try {
            ConnectorExceptionCode result = Connector.INSTANCE.sendData(2, data);
            // Logged for every send attempt, together with the current connection state, before
            // the result is checked.
            QuillHelper.writeLog("ObveTraMessageManager, push sendMessage result: " + result.name() + ", " + message
                    + ", isAuthSucc: " + ObveTraServiceManager.isConnected());
            if (result != ConnectorExceptionCode.SUCCESS) {
                throw result.getThrowableException();
            }
            sendResult = true;
        } catch (Exception e) {
            QuillHelper.writeLog("[Exception] sendMessage Exception e = " + e.toString());
            e.printStackTrace();
            sendResult = false;
        }
        return sendResult;
    }

    public boolean sendConnectMessage(ConnectInfo connectInfo) {
        boolean sendResult;
        // userId and pushToken are both required. deviceId may be missing and goes through
        // toSafeString instead.
        if (TextUtils.isEmpty(connectInfo.userId) || TextUtils.isEmpty(connectInfo.pushToken)) {
            Logger2.logIfEnabled(TAG, "sendConnectMessage deviceId empty");
            return false;
        }

        PushPacket.ConnectMessage message = new PushPacket.ConnectMessage();
        message.pushToken = connectInfo.pushToken;
        message.userId = connectInfo.userId;
        message.osVersion = connectInfo.osVersion;
        message.appId = connectInfo.appId;
        message.sdkVersion = connectInfo.sdkVersion;
        message.clientType = connectInfo.clientType;
        message.platform = connectInfo.platform;
        message.deviceId = PushStringHelper.toSafeString(connectInfo.deviceId);
        message.reserved = "";

        // Both capability flags are always sent as true, whatever ConnectInfo holds.
        message.ackSupported = true;
        message.dualConfirmSupported = true;
        message.dataHost = connectInfo.dataHost;
        message.imHost = connectInfo.imHost;
        message.msgHost = connectInfo.msgHost;
        message.extraCode = connectInfo.extraCode;
        message.extraInfo = connectInfo.extraInfo;

        PushPacket.PushEnvelope envelope = newPacket();
        envelope.setConnectMessage(message);
        Logger2.logIfEnabled(TAG, "sendConnectMessage oneMessage = " + envelope.toString());
        sendResult = sendBytes("push_connect", MessageNano.toByteArray(envelope));
        return sendResult;
    }

    public boolean sendPushAck(String deviceId, long msgId, String userId, String qyid) {
        boolean sendResult;
        // A msgId of 0 is accepted; only negative ids are rejected. userId and qyid are optional
        // and go through toSafeString.
        if (TextUtils.isEmpty(deviceId) || msgId < 0) {
            Logger2.logIfEnabled(TAG, "sendPushAck pushToken empty");
            return false;
        }
        PushPacket.PushAck message = new PushPacket.PushAck();
        message.deviceId = deviceId;
        message.msgId = msgId;
        message.userId = PushStringHelper.toSafeString(userId);
        message.qyid = PushStringHelper.toSafeString(qyid);
        PushPacket.PushEnvelope envelope = newPacket();
        envelope.setPushAck(message);
        Logger2.logIfEnabled(TAG, "sendPushAck oneMessage = " + envelope.toString());
        // The log label carries the id; for example, msgId 42 is logged as push_ack_42.
        sendResult = sendBytes("push_ack_" + msgId, MessageNano.toByteArray(envelope));
        return sendResult;
    }

    public boolean sendDualConfirmReq(String pushToken, String msgId, long msgIdLong) {
        // Only pushToken is checked here; msgId and msgIdLong are sent as given.
        if (TextUtils.isEmpty(pushToken)) {
            Logger2.logIfEnabled(TAG, "sendConnectMessage deviceId empty");
            return false;
        }
        PushPacket.DualConfirmReq message = new PushPacket.DualConfirmReq();
        message.msgIdLong = msgIdLong;
        message.msgId = msgId;
        message.pushToken = pushToken;
        PushPacket.PushEnvelope envelope = newPacket();
        envelope.setDualConfirmReq(message);
        Logger2.logIfEnabled(TAG, "sendPushDualConfirmReq oneMessage = " + envelope.toString());
        boolean sendResult = sendBytes("dual_confirm_req_" + message.msgId, MessageNano.toByteArray(envelope));
        return sendResult;
    }

    /**
     * The fields are package-private, so only code in app.obvetra can fill them. timestamp is not
     * copied into the connect message.
     */
    public static class ConnectInfo {
        String deviceId;
        String userId;
        String pushToken;
        String osVersion;
        String appId;
        int sdkVersion;
        int clientType;
        long timestamp;
        int platform;
        /**
         * The three host fields are copied into the connect message unchanged; BuildConfig
         * declares DATA_HOST, IM_HOST and MSG_HOST constants with matching names.
         */
        String dataHost;
        String imHost;
        String msgHost;
        int extraCode;
        String extraInfo;
    }
}
