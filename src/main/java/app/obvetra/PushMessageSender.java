/*
 * Lets ConnectSender send a signal request. The caller passes a SignalPacket as the first argument
 * to send, and its fields are copied into a SignalRequest that is set on the envelope.
 */
package app.obvetra;

import app.connect.ConnectSender;

import com.iqiyi.impushservice.proto.nano.PushPacket;

public class PushMessageSender extends ConnectSender {

    @Override
    protected PushPacket.PushEnvelope buildPacket(PushPacket.PushEnvelope envelope, Object... args) {
        // A missing first argument throws ArrayIndexOutOfBoundsException, and an argument of the
        // wrong type throws ClassCastException. send catches both and returns
        // REQUEST_PACKET_ERROR, the same as for the null packet below.
        PushPacket.SignalPacket signalPacket = ((PushPacket.SignalPacket) args[0]);
        if (signalPacket == null) {
            return null;
        }
        PushPacket.SignalRequest message = new PushPacket.SignalRequest();
        message.messageId = signalPacket.messageId;
        message.channel = signalPacket.channel;
        message.appId = signalPacket.appId;
        message.timestamp = signalPacket.timestamp;
        message.content = signalPacket.content;
        message.extra = signalPacket.extra;
        envelope.setSignalRequest(message);
        return envelope;
    }
}
