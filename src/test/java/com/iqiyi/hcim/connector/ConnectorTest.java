package com.iqiyi.hcim.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.hcim.core.im.HCConfig;
import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.service.SocketBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection against a connector server on this machine (a loopback address of its own, the
 * connector port).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectorTest {
    private ServerSocket server;
    private Socket peer;
    private final CountDownLatch connected = new CountDownLatch(1);
    private final BlockingQueue<byte[]> pushReceived = new LinkedBlockingQueue<>();
    private final SocketBinder.Callback callback = new SocketBinder.Callback() {
        public int getBiz() {
            return 2;
        }

        public void onStartSocketConnect() {
        }

        public void onSocketConnected() {
            connected.countDown();
        }

        public void onSocketConnectFailed() {
        }

        public void onDataReceived(byte[] bytes, long[] heads) {
            pushReceived.add(bytes);
        }

        public void onSocketClosed() {
        }

        public void onSocketClosedOnError(Throwable t) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LoopbackConnector.bind();
        SocketBinder.INSTANCE.addCallback(callback);
        HCConfig config = new HCConfig();
        config.setServiceName("PaiXiBao");
        config.setUniqueId("device-1");
        config.setAlwaysKeepAlive(true);
        HashMap<String, String> hosts = new HashMap<>();
        hosts.put("connector", server.getInetAddress().getHostAddress());
        config.setHostMap(hosts);
        HCSDK.init(RuntimeEnvironment.getApplication(), config);
        peer = server.accept();
        assertTrue(connected.await(5, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() throws Exception {
        SocketBinder.INSTANCE.removeCallback(callback);
        Connector.INSTANCE.disconnect();
        peer.close();
        server.close();
    }

    private static byte[] frame(int business, byte[] body) {
        return new Arcane(Spell.getDefault(business, body), body).toByteArray();
    }

    @Test
    public void sendsAPushFrameAndHandsTheReplyToThePushCallback() throws Exception {
        byte[] request = "hello".getBytes(StandardCharsets.UTF_8);
        assertEquals(ConnectorExceptionCode.SUCCESS, Connector.INSTANCE.sendData(2, request));

        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] header = new byte[Spell.HEADER_LENGTH];
        in.readFully(header);
        Spell spell = Spell.parse(header);
        assertEquals(Mana.MAGIC, header[0]);
        assertEquals(2, spell.getBusiness());
        byte[] body = new byte[spell.getBodyLength()];
        in.readFully(body);
        assertArrayEquals(request, body);

        byte[] reply = "world".getBytes(StandardCharsets.UTF_8);
        peer.getOutputStream().write(frame(2, reply));
        assertArrayEquals(reply, pushReceived.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void dropsAFrameThatFailsItsCheckAndJoinsAFrameSplitOverReads() throws Exception {
        OutputStream out = peer.getOutputStream();
        byte[] corrupt = frame(2, "first".getBytes(StandardCharsets.UTF_8));
        corrupt[corrupt.length - 1] ^= 1;
        out.write(corrupt);
        // other businesses never reach the push callback
        ProtoPackets.QYOneMessage ping = new ProtoPackets.QYOneMessage();
        ping.ping = new ProtoPackets.Element();
        ping.ping.mId = "p1";
        out.write(frame(3, MessageNano.toByteArray(ping)));
        byte[] whole = frame(2, "second".getBytes(StandardCharsets.UTF_8));
        out.write(Arrays.copyOf(whole, 15));
        out.flush();
        Thread.sleep(200);
        out.write(Arrays.copyOfRange(whole, 15, whole.length));
        out.flush();

        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), pushReceived.poll(5, TimeUnit.SECONDS));
        assertEquals(null, pushReceived.poll(300, TimeUnit.MILLISECONDS));
    }
}
