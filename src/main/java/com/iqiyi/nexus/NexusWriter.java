/*
 * Writes outgoing packets on a single background task. sendPacket puts packets in a bounded queue
 * and wakes the loop. writePackets, run on the SDK executor by startWriting, takes each packet and
 * writes toMana's result when present, otherwise toXML with a header, flushing whenever the queue
 * empties. One shared instance is rebound to each connection by initWithConnection, which must run
 * before startWriting. An IOException while writing stops the writer and reports through
 * NexusConnection.closeOnError.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.connector.ConnectorOutputStream;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.nexus.packet.NexusPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class NexusWriter {
    private NexusConnection connection;
    /**
     * Holds at most 500 packets; put blocks callers once the queue is full, and the fair flag
     * serves blocked senders in arrival order.
     */
    private final BlockingQueue<NexusPacket> packetQueue = new ArrayBlockingQueue<>(500, true);
    private Future<?> writerFuture;
    private ExecutorService executor;
    private Thread writerThread;
    /**
     * Set by each task that startWriting submits; a loop whose own value no longer matches exits,
     * so only the newest task keeps writing.
     */
    private int generation;
    private ConnectorOutputStream output;
    /**
     * Volatile so a stop set on another thread is seen by the writing loop and by sendPacket.
     */
    volatile boolean stopped;

    private ExecutorService getExecutor() {
        if (null == executor) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    private NexusWriter() {
    }

    /**
     * Wraps the connection's current outputStream, so the connection must already have fetched its
     * streams; it also clears stopped so a writer stopped earlier accepts packets again.
     */
    NexusWriter initWithConnection(NexusConnection connection) {
        this.connection = connection;
        output = new ConnectorOutputStream(this.connection.outputStream, connection.usesLegacyPort());
        stopped = false;
        return this;
    }

    static NexusWriter getInstance() {
        return NexusWriter.Singleton.INSTANCE;
    }

    interface Singleton {
        NexusWriter INSTANCE = new NexusWriter();
    }

    void writeStreamHeader() throws IOException {
        String to = connection.getServerName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<stream:stream to=\"").append(to).append("\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
        output.writeWithHeader(stringBuilder.toString());
        output.flush();
    }

    /**
     * Returns the next queued packet, waiting on the queue monitor while the queue is empty, and
     * returns null only once stopped is set. Emptiness is checked again under the lock, so a
     * notifyAll from sendPacket between poll and wait is not missed. An interrupt is logged and
     * the wait resumes.
     */
    private NexusPacket nextPacket() {
        NexusPacket packet = null;
        while (!stopped && (packet = packetQueue.poll()) == null) {
            try {
                synchronized (packetQueue) {
                    if (!stopped && packetQueue.isEmpty()) {
                        packetQueue.wait();
                    }
                }
            } catch (InterruptedException e) {
                L.e("nextPacket Interrupted");
            }
        }
        return packet;
    }

    /**
     * Interceptors see the packet before it is queued, and sent listeners are told once it is
     * queued, before it is written. Returns ERR_NOT_CONNECT when stopped, and an error code if
     * interrupted while waiting for queue space.
     */
    ConnectorExceptionCode sendPacket(NexusPacket packet) {
        if (stopped) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        }

        connection.notifyInterceptors(packet);

        try {
            packetQueue.put(packet);
        } catch (InterruptedException e) {
            e.printStackTrace();
            QuillHelper.writeLog("[Exception] sendPacket Interrupted: " + e.toString());
            return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION.setCustomMessage("sendPacket Interrupted");
        }

        synchronized (packetQueue) {
            packetQueue.notifyAll();
        }

        connection.notifySentListeners(packet);

        return ConnectorExceptionCode.SUCCESS;
    }

    /**
     * Returns false on failure; the error goes to closeOnError only if neither this writer nor the
     * connection was already shut down and a reader is bound.
     */
    private boolean sendStreamHeader() {
        try {
            writeStreamHeader();
            return true;
        } catch (IOException e) {
            if (!stopped && !connection.isShutdown()) {
                stopped = true;
                if (connection.reader != null) {
                    connection.closeOnError(e);
                }
            }
            return false;
        }
    }

    private void writePackets(int generation) {
        // Errors belong to the connection this loop started with, not to one bound later.
        final NexusConnection loopConnection = connection;
        String packetID = "";
        try {
            // Ends when stopped, when a newer task has replaced the generation, or when nextPacket
            // returns null.
            while (!stopped && this.generation == generation) {
                NexusPacket packet = nextPacket();
                if (packet == null) {
                    break;
                }
                packetID = packet.getPacketID();
                if (packet.toMana() != null) {
                    output.write(packet.toMana());
                } else {
                    output.writeWithHeader(packet.toXML());
                }
                // Flushes only when nothing else is waiting, so a burst of packets goes out with
                // one flush.
                if (packetQueue.isEmpty()) {
                    output.flush();
                }
            }
            // if the writer closed, try to send remainders.
            try {
                // Drains whatever is still queued; errors here are only logged, and the queue is
                // cleared afterwards either way.
                while (!packetQueue.isEmpty()) {
                    NexusPacket packet = packetQueue.remove();
                    if (packet.toMana() != null) {
                        output.write(packet.toMana());
                    } else {
                        output.writeWithHeader(packet.toXML());
                    }
                }
                output.flush();
            } catch (Throwable e) {
                QuillHelper.writeLog("[Exception] NexusWriter writePackets: " + e.toString());
                e.printStackTrace();
            }
            packetQueue.clear();
        } catch (IOException e) {
            QuillHelper.writeLog("[Exception] output send failed: " + packetID);
            if (!stopped && !loopConnection.isShutdown()) {
                stopped = true;
                if (loopConnection.reader != null) {
                    loopConnection.closeOnError(e);
                }
            }
            return;
        }
        try {
            output.close();
        } catch (Throwable e) {
        }
    }


    /**
     * Wakes a loop blocked in nextPacket so it can see stopped, cancels the running task with
     * interruption and closes the current output.
     */
    public void shutdown() {
        stopped = true;
        synchronized (packetQueue) {
            packetQueue.notifyAll();
        }

        if (writerThread != null) {
            writerThread.interrupt();
        }

        if (writerFuture != null) {
            writerFuture.cancel(true);
        }

        CodeUtils.closeStream(output);
    }


    void startWriting() {
        // Any previous task is cancelled with interruption before a new one is submitted.
        if (writerFuture != null) {
            writerFuture.cancel(true);
        }
        writerFuture = getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // hashCode here is the Runnable's own, so each task carries a distinct value.
                // Example: task A stores a, and task B later stores b; on its next check A sees b
                // ≠ a and leaves its loop.
                generation = hashCode();
                writePackets(generation);
            }
        });
    }


    /**
     * Used after a TLS upgrade; the new wrapper applies the connection's legacy-port mode again.
     */
    void setOutputStream(OutputStream outputStream) {
        output = new ConnectorOutputStream(outputStream, connection.usesLegacyPort());
    }
}
