/*
 * Turns an AresRequest given as the first send parameter into a QGatewayRequest and attaches it to
 * the envelope passed in, which is then returned. Protocol and both encodings are sent as their
 * codes and headers as JSON. The body is sent twice: raw in body, and encoded by BodyCodec with
 * the request encoding in encodedBody.
 */
package com.iqiyi.ares;

import app.connect.ConnectSender;
import com.iqiyi.impushservice.proto.nano.PushPacket;

public final class GatewayRequestTask extends ConnectSender {
    @Override
    public AresCode send(Object... params) {
        return super.send(params);
    }

    @Override
    protected PushPacket.PushEnvelope buildPacket(PushPacket.PushEnvelope pushEnvelope, Object... params) throws Exception {
        // The cast runs before the null check, so a null first parameter yields a null packet,
        // while any non-AresRequest value throws ClassCastException.
        AresRequest request = (AresRequest) params[0];
        if (request == null) {
            return null;
        }
        PushPacket.QGatewayRequest aresRequest = new PushPacket.QGatewayRequest();

        aresRequest.path = request.getPath();
        aresRequest.protocol = request.getProtocol().getCode();
        aresRequest.headers = request.getHeaders().toJson();
        aresRequest.body = request.getBody();
        aresRequest.method = request.getMethod();
        aresRequest.url = request.getUrl();

        aresRequest.id = request.getId();
        aresRequest.responseEncoding = request.getResponseEncoding().getCode();
        aresRequest.requestEncoding = request.getRequestEncoding().getCode();

        aresRequest.encodedBody = BodyCodec.encodeBody(request.getBody(),
                request.getRequestEncoding());

        pushEnvelope.setGatewayRequest(aresRequest);
        return pushEnvelope;
    }
}
