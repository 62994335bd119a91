package com.iqiyi.impushservice.proto.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.proto.nano.TableMessageNano;

/**
 * Push messages of business 2. A PushEnvelope carries one element; its element case is the
 * element's field number.
 */
public final class PushPacket {

    private PushPacket() {
    }

    public static final class PushEnvelope extends TableMessageNano {
        public int version;
        public ConnectMessage connectMessage;
        public ConnectResponse connectResponse;
        public PushMessage sysPushMsg;
        public PushAck pushAck;
        public DualConfirmReq dualConfirmReq;
        public SignalRequest signalRequest;
        public DualPushResp dualPushResp;
        public DualPushPacket dualPushMsg;
        public QGatewayRequest gatewayRequest;
        public GatewayResponse response;
        public SignalPacket signalMessage;

        @Override
        protected String[] fieldNames() {
            return new String[]{"version", "connectMessage", "connectResponse", "sysPushMsg", "pushAck",
                    "dualConfirmReq", "signalRequest", null, "dualPushResp", "dualPushMsg", "gatewayRequest",
                    "response", "signalMessage"};
        }

        public static PushEnvelope parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PushEnvelope(), data);
        }

        public void setConnectMessage(ConnectMessage message) {
            setElement("connectMessage", message);
        }

        public void setPushAck(PushAck message) {
            setElement("pushAck", message);
        }

        public void setDualConfirmReq(DualConfirmReq message) {
            setElement("dualConfirmReq", message);
        }

        public void setSignalRequest(SignalRequest message) {
            setElement("signalRequest", message);
        }

        public void setGatewayRequest(QGatewayRequest message) {
            setElement("gatewayRequest", message);
        }

        public ConnectResponse getConnectResponse() {
            return connectResponse;
        }

        public PushMessage getSysPushMsg() {
            return sysPushMsg;
        }

        public DualPushResp getDualPushResp() {
            return dualPushResp;
        }

        public DualPushPacket getDualPushMsg() {
            return dualPushMsg;
        }

        public GatewayResponse getResponse() {
            return response;
        }

        public SignalPacket getSignalMessage() {
            return signalMessage;
        }
    }

    /**
     * The client's log-in to the push server.
     */
    public static final class ConnectMessage extends TableMessageNano {
        public String pushToken = "";
        public String userId = "";
        public String osVersion = "";
        public String appId = "";
        public int sdkVersion;
        public int clientType;
        public int platform;
        public String deviceId = "";
        public String reserved = "";
        public boolean ackSupported;
        public boolean dualConfirmSupported;
        public String dataHost = "";
        public String imHost = "";
        public String msgHost = "";
        public int extraCode;
        public String extraInfo = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"pushToken", "userId", "osVersion", "appId", "sdkVersion", "clientType", "platform",
                    "deviceId", "reserved", "ackSupported", "dualConfirmSupported", "dataHost", "imHost", "msgHost",
                    "extraCode", "extraInfo"};
        }
    }

    /**
     * code "A00000" means the log-in succeeded.
     */
    public static final class ConnectResponse extends TableMessageNano {
        public String code = "";
        public String message = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"code", "message"};
        }
    }

    /**
     * A pushed message; type 1 asks for an ack.
     */
    public static class PushMessage extends TableMessageNano {
        public long msgId;
        public String sequence = "";
        public int type;
        public int appId;
        public String message = "";
        public long timestamp;
        public long netTime;
        public boolean notify;
        public boolean persist;

        @Override
        protected String[] fieldNames() {
            return new String[]{"msgId", "sequence", "type", "appId", "message", "timestamp", "netTime", "notify",
                    "persist"};
        }
    }

    /**
     * A message pushed over both channels; it is shown once its DualPushResp says so.
     */
    public static final class DualPushPacket extends PushMessage {
        public String bizContentId = "";
        public long sourceId;

        @Override
        protected String[] fieldNames() {
            return new String[]{"msgId", "sequence", "type", "appId", "message", "timestamp", "netTime", "notify",
                    "persist", "bizContentId", "sourceId"};
        }
    }

    public static final class DualPushResp extends TableMessageNano {
        public String msgKey = "";
        public boolean dispatch;

        @Override
        protected String[] fieldNames() {
            return new String[]{"msgKey", "dispatch"};
        }
    }

    public static final class PushAck extends TableMessageNano {
        public String deviceId = "";
        public long msgId;
        public String userId = "";
        public String qyid = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"deviceId", "msgId", "userId", "qyid"};
        }
    }

    public static final class DualConfirmReq extends TableMessageNano {
        public long msgIdLong;
        public String msgId = "";
        public String pushToken = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"msgIdLong", "msgId", "pushToken"};
        }
    }

    /**
     * What a pending dual confirmation is re-sent with.
     */
    public static final class ConfirmRequest extends TableMessageNano {
        public long sourceId;
        public String bizContentId = "";
        public String uniqueId = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"sourceId", "bizContentId", "uniqueId"};
        }
    }

    public static final class SignalPacket extends TableMessageNano {
        public String messageId = "";
        public String bid = "";
        public String content = "";
        public long createTime;
        public String domain = "";
        public long ttl;
        public String deviceId = "";
        public String channel = "";
        public String appId = "";
        public long timestamp;
        public String extra = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"messageId", "bid", "content", "createTime", "domain", "ttl", "deviceId", "channel",
                    "appId", "timestamp", "extra"};
        }
    }

    /**
     * Passes a received signal on to the server.
     */
    public static final class SignalRequest extends TableMessageNano {
        public String messageId = "";
        public String channel = "";
        public String appId = "";
        public long timestamp;
        public String content = "";
        public String extra = "";

        @Override
        protected String[] fieldNames() {
            return new String[]{"messageId", "channel", "appId", "timestamp", "content", "extra"};
        }
    }

    /**
     * An HTTP request the push server runs on the client's behalf; headers are JSON.
     */
    public static final class QGatewayRequest extends TableMessageNano {
        public String id = "";
        public String url = "";
        public String path = "";
        public String method = "";
        public int protocol;
        public String headers = "";
        public String body = "";
        public byte[] encodedBody = new byte[0];
        public int requestEncoding;
        public int responseEncoding;

        @Override
        protected String[] fieldNames() {
            return new String[]{"id", "url", "path", "method", "protocol", "headers", "body", "encodedBody",
                    "requestEncoding", "responseEncoding"};
        }
    }

    /**
     * The answer to a QGatewayRequest; headers are JSON of string arrays.
     */
    public static final class GatewayResponse extends TableMessageNano {
        public String requestId = "";
        public int statusCode;
        public String headers = "";
        public String body = "";
        public int compressType;
        public byte[] compressedBody = new byte[0];

        @Override
        protected String[] fieldNames() {
            return new String[]{"requestId", "statusCode", "headers", "body", "compressType", "compressedBody"};
        }
    }
}
