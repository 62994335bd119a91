/*
 * Turns a message built by a subclass into bytes, sends them through the shared Connector, and
 * maps the result to an AresCode. send first requires ObveTraServiceManager.isConnected(). It then
 * asks buildPacket to fill a fresh envelope, serializes the result with MessageNano and passes the
 * bytes to sendBytes. Build and send failures come back as codes rather than being thrown.
 */
package app.connect;

import app.obvetra.ObveTraServiceManager;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.ares.AresCode;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.impushservice.proto.nano.PushPacket;

public abstract class ConnectSender {

    private static final String TAG = "ConnectSender";

    /**
     * Subclasses receive the envelope already stamped with version 2 and only need to fill in the
     * payload.
     */
    private PushPacket.PushEnvelope newPacket(){
        PushPacket.PushEnvelope envelope = new PushPacket.PushEnvelope();
        envelope.version = 2;
        return envelope;
    }

    /**
     * 发送数据，并根据code获取消息结果
     */
    private AresCode sendBytes(byte[] data){
        if (data == null || data.length == 0) {
            Logger2.logIfEnabled(TAG, "sendMessage data = null");
            return AresCode.REQUEST_PACKET_ERROR;
        }
        AresCode aresCode;
        try {
            // The leading 2 is the same first argument that PushMessageManager.sendBytes passes.
            // Any result other than SUCCESS is written to the Quill log before it is mapped.
            ConnectorExceptionCode code = Connector.INSTANCE.sendData(2, data);
            if (code != ConnectorExceptionCode.SUCCESS){
                QuillHelper.writeLog("[Exception] ConnectSender, sendData result: " + code.name());
            }
            // Connector codes not listed here, and any exception thrown by sendData, both end up
            // as SOCKET_EXCEPTION. ERR_NOT_CONNECT is reported as SOCKET_TIMEOUT.
            switch (code){
                case SUCCESS:
                    aresCode = AresCode.SUCCESS;
                    break;
                case ERR_NOT_INITIALIZE:
                    aresCode = AresCode.SOCKET_UN_INIT;
                    break;
                case ERR_NOT_CONNECT:
                    aresCode = AresCode.SOCKET_TIMEOUT;
                    break;
                case ERR_PACKET_EXCEPTION:
                    aresCode = AresCode.REQUEST_PACKET_ERROR;
                    break;
                case ERR_PACKET_TOO_LARGE:
                    aresCode = AresCode.REQUEST_PACKET_TOO_LARGE;
                    break;
                default:
                    aresCode = AresCode.SOCKET_EXCEPTION;
                    break;
            }
        } catch (Exception e){
            aresCode = AresCode.SOCKET_EXCEPTION;
            Logger2.logIfEnabled(TAG, "sendMessage Exception e = " + e);
            e.printStackTrace();
        }
        return aresCode;
    }

    public AresCode send(Object... args) {
        // Without a connection nothing is built or sent, and the caller gets AUTH_NOT_SUCCESSFUL.
        if (!ObveTraServiceManager.isConnected()) {
            return AresCode.AUTH_NOT_SUCCESSFUL;
        }
        PushPacket.PushEnvelope envelope = newPacket();
        MessageNano message;
        try {
            message = buildPacket(envelope, args);
            // A null result is turned into an exception so that it takes the same
            // REQUEST_PACKET_ERROR path as a failed build.
            if (message == null) {
                throw new Exception("build message is null.");
            }
        } catch (Exception e){
            e.printStackTrace();
            return AresCode.REQUEST_PACKET_ERROR;
        }
        QuillHelper.writeLog("ConnectSender, send PushOneMessage = " + message.toString());
        byte[] bytes = MessageNano.toByteArray(message);
        return sendBytes(bytes);
    }

    /**
     * Implementations fill and return the given envelope. Returning null or throwing makes send
     * return REQUEST_PACKET_ERROR.
     */
    protected abstract PushPacket.PushEnvelope buildPacket(PushPacket.PushEnvelope envelope, Object... args) throws Exception;
}
