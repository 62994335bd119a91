package com.iqiyi.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.obvetra.ObveTraServiceManager;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.ares.AresClient;
import com.iqiyi.ares.AresCode;
import com.iqiyi.ares.AresRealCall;
import com.iqiyi.ares.AresRequest;
import com.iqiyi.ares.AresResponse;
import com.iqiyi.ares.AresTiming;
import com.iqiyi.ares.Dispatcher2;
import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.connector.LoopbackConnector;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.impushservice.proto.nano.PushPacket;
import com.iqiyi.pushsdk.PushSdkConfig;
import com.iqiyi.pushsdk.PushTaskManager;
import com.iqiyi.pushsdk.RecordingPushReceiver;
import com.iqiyi.pushsdk.register.DeviceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The in-house push channel against a push server on this machine: log-in, pushed messages reaching
 * the app, and gateway calls over the same connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImPushChannelTest {
    private Application app;
    private ServerSocket server;
    private Socket peer;
    private RecordingPushReceiver receiver;
    private final BlockingQueue<PushPacket.PushAck> acks = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> confirms = new LinkedBlockingQueue<>();
    private final AtomicInteger logIns = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LoopbackConnector.bind();
        HCConfig config = new HCConfig();
        config.setServiceName("PaiXiBao");
        config.setUniqueId("device-1");
        config.setAlwaysKeepAlive(true);
        config.setHostMap(Collections.singletonMap("connector", server.getInetAddress().getHostAddress()));
        HCSDK.init(app, config);
        peer = server.accept();
        new Thread(this::serve).start();
        // The push SDK's init logs in when it finds the connector up; an init still running from an
        // earlier test would make this one do nothing.
        RecordingPushReceiver.await(() -> Connector.INSTANCE.isNexusConnected() && !KPush.INSTANCE.isInitRunning());

        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setAppId(1);
        deviceConfig.setQyid("qyid-1");
        deviceConfig.setPlatform(3);
        deviceConfig.setVersion("1.0");
        PushSdkConfig.initPush(app, deviceConfig, false);
        receiver = RecordingPushReceiver.register(app);
        // what the channel negotiation answers for the in-house channel
        PushTaskManager.getInstance().startPush(app, "1", false);
        // this test's log-in, answered by the server and taken by the app
        RecordingPushReceiver.await(() -> logIns.get() > 0 && ObveTraServiceManager.isConnected());
    }

    @After
    public void tearDown() throws Exception {
        // the channel's state is process-wide: the next test logs in afresh
        ObveTraServiceManager.stopWork();
        Connector.INSTANCE.disconnect();
        peer.close();
        server.close();
    }

    /**
     * The push server: answers each log-in with success and each gateway request with an echo,
     * except for the path "/silent"; keeps the acks.
     */
    private void serve() {
        try {
            DataInputStream in = new DataInputStream(peer.getInputStream());
            while (true) {
                byte[] header = new byte[Spell.HEADER_LENGTH];
                in.readFully(header);
                byte[] body = new byte[Spell.parse(header).getBodyLength()];
                in.readFully(body);
                PushPacket.PushEnvelope request = PushPacket.PushEnvelope.parseFrom(body);
                PushPacket.PushEnvelope reply = new PushPacket.PushEnvelope();
                if (request.connectMessage != null) {
                    reply.connectResponse = new PushPacket.ConnectResponse();
                    reply.connectResponse.code = "A00000";
                    logIns.incrementAndGet();
                } else if (request.pushAck != null) {
                    acks.add(request.pushAck);
                    continue;
                } else if (request.dualConfirmReq != null) {
                    confirms.add(request.dualConfirmReq.msgId);
                    continue;
                } else if (request.gatewayRequest != null && !"/silent".equals(request.gatewayRequest.path)) {
                    reply.response = new PushPacket.GatewayResponse();
                    reply.response.requestId = request.gatewayRequest.id;
                    reply.response.statusCode = 200;
                    reply.response.compressType = 1;
                    reply.response.body = "echo:" + request.gatewayRequest.body;
                } else {
                    continue;
                }
                send(reply);
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    private synchronized void send(PushPacket.PushEnvelope envelope) throws IOException {
        byte[] body = MessageNano.toByteArray(envelope);
        OutputStream out = peer.getOutputStream();
        out.write(new Arcane(Spell.getDefault(2, body), body).toByteArray());
        out.flush();
    }

    private List<String> awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 250 && receiver.calls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return receiver.calls;
    }

    private PushPacket.PushEnvelope pushMessage(long msgId, String text) {
        PushPacket.PushEnvelope envelope = new PushPacket.PushEnvelope();
        envelope.sysPushMsg = new PushPacket.PushMessage();
        envelope.sysPushMsg.msgId = msgId;
        envelope.sysPushMsg.type = 1;
        envelope.sysPushMsg.appId = 1017;
        envelope.sysPushMsg.message = text;
        envelope.sysPushMsg.notify = true;
        envelope.sysPushMsg.persist = true;
        return envelope;
    }

    @Test
    public void pushedMessageIsAckedAndReachesTheAppReceiver() throws Exception {
        send(pushMessage(7, "{\"title\":\"plan changed\"}"));

        assertEquals(7, acks.poll(5, TimeUnit.SECONDS).msgId);
        assertEquals(Collections.singletonList("im|1017|{\"title\":\"plan changed\"}"), awaitCalls(1));
    }

    @Test
    public void repeatedMessageIsAckedAgainButShownOnce() throws Exception {
        send(pushMessage(8, "first"));
        send(pushMessage(8, "first"));
        send(pushMessage(9, "second"));

        long ackSum = 0;
        for (int i = 0; i < 3; i++) {
            ackSum += acks.poll(5, TimeUnit.SECONDS).msgId;
        }
        assertEquals(8 + 8 + 9, ackSum);
        assertEquals(2, awaitCalls(2).size());
        assertTrue(receiver.calls.containsAll(java.util.Arrays.asList("im|1017|first", "im|1017|second")));
    }

    @Test
    public void dualMessageWhoseIdIsPartOfAnEarlierOneIsStillConfirmed() throws Exception {
        for (String bizContentId : new String[]{"biz-12", "biz-1"}) {
            PushPacket.PushEnvelope envelope = new PushPacket.PushEnvelope();
            envelope.dualPushMsg = new PushPacket.DualPushPacket();
            envelope.dualPushMsg.msgId = bizContentId.length();
            envelope.dualPushMsg.bizContentId = bizContentId;
            envelope.dualPushMsg.message = bizContentId;
            send(envelope);
            assertEquals(bizContentId, confirms.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void gatewayCallGetsTheServersAnswerOrTimesOut() {
        AresClient client = new AresClient.ClientBuilder().setTimeout(1, TimeUnit.SECONDS).build();
        AresResponse answered = client.newCall(new AresRequest.RequestBuilder2().url("http://gateway.local")
                .path("plans").body("p1").build()).execute();
        AresResponse unanswered = client.newCall(new AresRequest.RequestBuilder2().url("http://gateway.local")
                .path("silent").build()).execute();

        assertEquals(200, answered.getStatusCode());
        assertEquals("echo:p1", answered.getBody());
        assertEquals(AresCode.REQUEST_TIME_OUT.getCode(), unanswered.getStatusCode());
    }

    @Test
    public void gatewayAnswerInBeforeTheCallWaitsIsReturnedAtOnce() {
        Thread caller = Thread.currentThread();
        AresRealCall call = new AresRealCall(new Dispatcher2(), new AresRequest.RequestBuilder2()
                .url("http://gateway.local").path("plans").body("p2").build(), 3000) {
            @Override
            public AresTiming getTiming() {
                // after the send, the caller goes on only once the answer is in
                try {
                    for (int i = 0; i < 100 && timing.sendingStart > 0 && response == null && Thread.currentThread() == caller; i++) {
                        Thread.sleep(20);
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return timing;
            }
        };
        long start = System.currentTimeMillis();

        assertEquals("echo:p2", call.execute().getBody());
        assertTrue(System.currentTimeMillis() - start < 2500);
    }
}
