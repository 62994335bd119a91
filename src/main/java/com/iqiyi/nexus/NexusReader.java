/*
 * Reads framed binary packets from the bound connection's input stream on an executor thread and
 * splits them into header and body. Each packet is checked against a checksum from its header and
 * then dispatched by business type: stream XML is logged after tag handling, protobuf messages go
 * to the connection's packet collectors, and every verified packet is passed to the connection's
 * arcane listener. There is one shared instance. bindConnection must run before startup because
 * the read loop takes the connection and stream that are current when it starts. Each startup
 * gives its task a new id, so an older loop stops after its next read returns.
 */
package com.iqiyi.nexus;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.connector.StreamParser.Event;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.nexus.packet.NexusPacket;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class NexusReader {

    /**
     * Set by shutdown and cleared by bindConnection; the read loop's catch block checks it so that
     * errors caused by a deliberate shutdown are not reported back to the connection.
     */
    volatile boolean shutdownFlag;
    /**
     * Id of the newest reader task; each loop compares its own id with this on every read and
     * exits once a newer startup has replaced it.
     */
    private int readerId;
    private NexusConnection connection;
    private BufferedInputStream inputStream;
    /**
     * Keeps an opening stream tag until the features packet arrives, so both can be handled as one
     * string.
     */
    private StringBuilder pendingXml;
    private Future<?> readerFuture;
    private long lastSendTime;
    /**
     * Updated for every byte read while waiting for a frame start, so it ends up as the time the
     * magic byte of the current frame was seen, and is stamped on each Arcane as its receive time.
     */
    private long lastReceiveTime;
    private ExecutorService executor;

    /**
     * An opening stream tag is only buffered and returned unchanged. A features packet is joined
     * to the buffered opening tag and the buffer is cleared. An error packet that ends the stream
     * has its closing tag cut off and its stream: prefixes removed.
     */
    private String stripStreamTags(String xml) {
        if (xml.contains("<stream:stream")) {
            pendingXml = new StringBuilder(xml);
        } else if (xml.contains("<stream:features")) {
            if (pendingXml != null && pendingXml.length() != 0) {
                pendingXml.append(xml);
                xml = pendingXml.toString();
                pendingXml = null;
            }
        } else if (xml.endsWith("</stream:error></stream:stream>")) {
            // For example "<stream:error><x/></stream:error></stream:stream>" becomes
            // "<error><x/></error>"; endPos > 0 skips input that starts with the closing tag.
            int endPos = xml.indexOf("</stream:stream>");
            if (endPos > 0) {
                xml = xml.substring(0, endPos).replace("stream:", "");
            }
        }
        return xml;
    }

    static NexusReader getInstance() {
        return Singleton.INSTANCE;
    }

    private NexusReader() {
        L.d("NexusReader init");
    }

    /**
     * Compares the server's check bytes with the trailing bytes of the locally computed digest. If
     * the digest is 16 bytes and the check is 4 bytes, check[0..3] is compared with
     * digest[12..15]; an empty check always passes.
     */
    private boolean verifyBodyChecksum(byte[] serverBodyCheck, byte[] pb) {
        byte[] clientBodyCheck = EncoderUtils.encodeMD5Byte(pb);
        for (int index = 0; index < serverBodyCheck.length; index++) {
            if (serverBodyCheck[index] != clientBodyCheck[clientBodyCheck.length - serverBodyCheck.length + index]) {
                return false;
            }
        }
        return true;
    }

    private void readLoop(int taskReaderId) {
        // The loop keeps the connection and stream it started with, so a later bind to a new
        // connection neither feeds this loop nor receives its errors.
        final NexusConnection loopConnection = connection;
        final BufferedInputStream loopInput = inputStream;
        try {
            // Frame layout, one byte at a time: magic byte, two big-endian length bytes, nine more
            // header bytes making a 12-byte header, then the body. The state and partial buffers
            // live outside the read loop, so a frame may span any number of reads.
            Event event = Event.VOID_BYTE;
            Spell spell = null;
            byte[] lengthChecks = null;
            int lengthPosition = 0;
            byte[] headerArray = null;
            int headerPosition = 0;
            byte[] bodyRemainArray = null;
            int bodyHandled = 0;
            int len = 0;
            // Each read fills at most 100 KB; data is a copy of exactly the len bytes that were
            // read, so body slices never see stale bytes from earlier reads.
            byte[] temp = new byte[1024 * 100];
            // Stops either when a newer startup has changed readerId, checked before each blocking
            // read, or at end of stream, when read returns -1.
            while (taskReaderId == this.readerId && (len = loopInput.read(temp)) != -1) {
                byte[] data = Arrays.copyOfRange(temp, 0, len);
                for (int i = 0; i < len; i++) {
                    byte aByte = data[i];
                    switch (event) {
                        case VOID_BYTE:
                            lastReceiveTime = System.currentTimeMillis();
                            // Any byte before the magic byte is skipped, which resynchronizes the
                            // parser after a dropped frame.
                            if (aByte == Mana.MAGIC) {
                                event = Event.BUSINESS;
                            }
                            break;
                        case BUSINESS:
                            if (lengthChecks == null) {
                                lengthChecks = new byte[4];
                                // Only the low two bytes of the four-byte array are filled, so
                                // getInt reads a 16-bit length: bytes 0x01 then 0x2C give 300.
                                lengthChecks[lengthPosition + 2] = aByte;
                            } else {
                                lengthChecks[lengthPosition + 3] = aByte;
                                int dataLen = ByteBuffer.wrap(lengthChecks).getInt();
                                if (dataLen == 0) {
                                    // zero length: drop it and wait for the next magic byte
                                    event = Event.VOID_BYTE;
                                    lengthChecks = null;
                                    break;
                                }
                                event = Event.HEADER;
                            }
                            break;
                        case HEADER:
                            if (headerArray == null) {
                                // The header keeps the magic byte and both length bytes as its
                                // first three bytes, and the current byte becomes the fourth, so
                                // nine bytes after the length complete it.
                                headerArray = new byte[12];
                                headerArray[headerPosition] = Mana.MAGIC;
                                headerArray[headerPosition + 1] = lengthChecks[lengthPosition + 2];
                                headerArray[headerPosition + 2] = lengthChecks[lengthPosition + 3];
                                lengthChecks = null;
                                headerPosition += 3;
                            }
                            if (headerPosition < 12) {
                                headerArray[headerPosition] = aByte;
                                headerPosition++;
                            }
                            if (headerPosition == 12) {
                                // Spell.parse decodes business type, body length and body check
                                // from the 12 bytes.
                                spell = Spell.parse(headerArray);
                                int business = spell.getBusiness();
                                // only these business types carry a body that is read
                                switch (business) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 8:
                                        headerPosition = 0;
                                        headerArray = null;
                                        // A negative body length drops the frame and goes back to
                                        // searching for the magic byte.
                                        if (spell.getBodyLength() < 0) {
                                            event = Event.VOID_BYTE;
                                            spell = null;
                                        } else {
                                            event = Event.BODY_START;
                                        }
                                        break;
                                    default:
                                        event = Event.VOID_BYTE;
                                        headerPosition = 0;
                                        headerArray = null;
                                        spell = null;
                                        break;
                                }
                            }
                            break;
                        case BODY_START:
                            // Compares the body length with the bytes left in this chunk, counting
                            // the current one.
                            if (spell.getBodyLength() <= len - i) {
                                byte[] bodyArray = Arrays.copyOfRange(data, i, spell.getBodyLength() + i);
                                Arcane arcane = new Arcane(spell, bodyArray);
                                arcane.setRecvBodyEnd(System.currentTimeMillis());
                                arcane.setRecvTime(lastReceiveTime);
                                processArcane(arcane);
                                // The for loop adds one more, so with i = 40 and length 30 the
                                // body is bytes 40..69 and parsing resumes at 70; a length of 0
                                // steps i back by one, so the current byte is read again as a
                                // possible magic byte.
                                i += spell.getBodyLength() - 1;
                                event = Event.VOID_BYTE;
                                spell = null;
                            } else {
                                // The body runs past this chunk, so the rest of the chunk is saved
                                // and the loop jumps to its end to read more.
                                bodyHandled = len - i;
                                bodyRemainArray = Arrays.copyOfRange(data, i, len);
                                i = len - 1;
                                event = Event.BODY_REMAIN;
                            }
                            break;
                        case BODY_REMAIN:
                            // Bytes still missing, for example 300 total minus 120 already
                            // buffered leaves 180.
                            int bodyLength = spell.getBodyLength() - bodyHandled;
                            if (bodyLength <= len - i) {
                                byte[] bodyArray = Arrays.copyOfRange(data, i, i + bodyLength);
                                if (bodyRemainArray != null) {
                                    bodyArray = HCTools.mergeByteArray(bodyRemainArray, bodyArray);
                                    Arcane arcane = new Arcane(spell, bodyArray);
                                    arcane.setRecvBodyEnd(System.currentTimeMillis());
                                    arcane.setRecvTime(lastReceiveTime);
                                    processArcane(arcane);
                                    bodyRemainArray = null;
                                }
                                // Same index step as for a complete body: the loop's increment
                                // lands on the byte right after the body.
                                i += bodyLength - 1;
                                event = Event.VOID_BYTE;

                                spell = null;
                                bodyHandled = 0;
                            } else {
                                // Still incomplete, so this whole chunk is appended to the
                                // buffered part and counted in bodyHandled.
                                bodyHandled += len - i;
                                byte[] bodyArray = Arrays.copyOfRange(data, i, len);
                                if (bodyRemainArray != null) {
                                    bodyArray = HCTools.mergeByteArray(bodyRemainArray, bodyArray);
                                    bodyRemainArray = bodyArray;
                                }
                                i = len - 1;
                                event = Event.BODY_REMAIN;
                            }
                            break;
                    }
                }
            }
            // End of stream is raised as an exception so it takes the same error path as a failed
            // read below.
            if (len == -1) {
                // reach the end of stream
                L.d("NexusReader, Parser: Socket closed.");
                throw new SocketException("Socket closed.");
            }
            L.d("NexusReader, Parser: Over");
        } catch (Throwable e) {
            QuillHelper.writeLog("[Exception] e = " + e.toString());
            // Uses the loop's own connection and reports only if neither this reader nor that
            // connection is already shutting down, so a deliberate close does not trigger error
            // handling.
            if (!shutdownFlag && !loopConnection.isShutdown()) {
                loopConnection.closeOnError(e);
            }
        }
    }

    private void processArcane(Arcane arcane) {
        Spell spell = arcane.getSpell();
        byte[] bodyArray = arcane.getBody();
        // A packet that fails the checksum is logged and dropped; it reaches neither the business
        // handlers nor the listener.
        if (!verifyBodyChecksum(spell.getBodyCheck(), bodyArray)) {
            QuillHelper.writeLog("[Exception] NexusReader, processArcane isBodyVerify: false, header: " + spell.toString());
            return;
        }
        int business = spell.getBusiness();
        // Business type 8 passes the header check but has no handler here, so it only reaches the
        // arcane listener below.
        switch (business) {
            case 1:
                processXmppArcane(arcane);
                break;
            case 2:
                processPushArcane(arcane);
                break;
            case 3:
                processQimArcane(arcane);
                break;
        }
        // The listener comes from the connection currently bound to the reader and runs on the
        // executor, so a slow listener does not hold up reading; its exceptions are logged.
        final ArcaneListener arcaneListener = connection.getArcaneListener();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    arcaneListener.onArcaneReceive(arcane);
                } catch (Exception e) {
                    QuillHelper.writeLog("[Exception] NexusReader onArcaneReceive, error: " + e.getMessage());
                }
            }
        });
    }

    private void processPushArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            QuillHelper.writeLog("[Exception] NexusReader, processPushArcane: conn msg is null or body is null.");
            return;
        }
    }

    private void processQimArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processQimArcane: conn msg is null or body is null.");
            return;
        }
        try {
            // A body that does not parse is only printed, and no collector receives it.
            ProtoPackets.QYOneMessage msg = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());
            int bodyLength = arcane.getBody().length;
            // The full message is logged only for bodies under 2000 bytes.
            if (bodyLength < 2000) {
                L.printProtoReceived(msg);
            } else {
                String lengthLog = "[Recv] Receive body length: " + bodyLength;
            }
            // Every packet collector of the connection gets the same parsed message.
            for (QiyiOneCollector collector : connection.getPacketCollectors()) {
                collector.enqueue(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processXmppArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processXmppArcane bodyString: conn msg is null or body is null");
            return;
        }
        String bodyString = null;
        try {
            bodyString = new String(arcane.getBody(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        L.d("NexusReader, processXmppArcane bodyString: " + bodyString);
        // Only an empty result is logged. The call is still needed because stripStreamTags updates
        // pendingXml between the opening-tag and features packets.
        if (TextUtils.isEmpty(stripStreamTags(bodyString))) {
            L.d("NexusReader, processXmppArcane bodyString is null or empty string");
        }
    }

    /**
     * Wakes up a thread waiting on this reader.
     */
    private synchronized void wakeUp() {
        notify();
    }

    private class PacketNotifier implements Runnable {
        private NexusPacket packet;

        public PacketNotifier(NexusPacket packet) {
            this.packet = packet;
        }

        public void run() {
            for (AbstractNexusConnection.ListenerWrapper wrapper : connection.receivedListeners.values()) {
                try {
                    wrapper.notifyListener(packet);
                } catch (Exception e) {
                    System.err.println("Exception input packet listener: " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Taken lazily from the SDK on first use and then reused by both the read loop and the
     * listener dispatch.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * Must come before startup: it wraps the new connection's stream in a 100 KB buffer and clears
     * shutdownFlag, so listeners can be notified again on the next shutdown.
     */
    NexusReader bindConnection(NexusConnection connection) {
        L.d("NexusReader newConnection");
        this.connection = connection;
        this.inputStream = new BufferedInputStream(this.connection.inputStream, 1024 * 100);
        shutdownFlag = false;
        return this;
    }

    public void shutdown() {
        L.d("NexusReader shutdown");
        // Closing listeners are notified at most once per bind, because the flag is set below and
        // only bindConnection clears it.
        if (!shutdownFlag) {
            // Notify connection listeners of the closing unless already shut down.
            for (NexusListener listener : connection.getNexusListeners()) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    // Catch and print any exception so we can recover
                    // from a faulty listener
                    e.printStackTrace();
                }
            }
        }
        // Set before the stream is closed, so the read error that the close causes is not reported
        // to the connection.
        shutdownFlag = true;
        if (readerFuture != null) {
            L.d("NexusReader shutdown, readerFuture cancel");
            // Cancels with interruption; the stream close below is what ends a read that is
            // blocked.
            readerFuture.cancel(true);
        }
        // Closing the stream makes a blocked read fail, which ends the read loop.
        CodeUtils.closeStream(this.inputStream);
        L.d("NexusReader shutdown, closeStream done");
    }

    synchronized void startup() {
        L.d("NexusReader startup");
        // A previous reader task is cancelled before a new one is submitted, so only one task is
        // expected to read at a time.
        if (readerFuture != null) {
            L.d("NexusReader startup, readerFuture cancel");
            readerFuture.cancel(true);
        }
        readerFuture = getExecutor().submit(new Runnable() {
            public void run() {
                // hashCode here belongs to this Runnable, so each submitted task gets its own id,
                // and the older loop exits at its next readerId check.
                readerId = hashCode();
                L.d("NexusReader startup, submit runCode: " + readerId);
                readLoop(readerId);
            }
        });
    }

    /**
     * Holder for the shared instance; it is created when getInstance first reads the field.
     */
    interface Singleton {
        NexusReader INSTANCE = new NexusReader();
    }
}
