/*
 * Buffers QYOneMessage objects that pass an optional filter in a bounded queue, sized by default
 * from NexusSettings. When the queue is full, the oldest messages are dropped to make room.
 * Consumers take messages by blocking, with a timeout, or without waiting, and an interruption is
 * rethrown as a RuntimeException. cancel detaches the collector from its connection only once.
 */
package com.iqiyi.nexus;

import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.nexus.filter.QiyiOneFilter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QiyiOneCollector {


    private AbstractNexusConnection connection;
    private QiyiOneFilter filter;
    private ArrayBlockingQueue<QYOneMessage> messageQueue;
    private boolean cancelled = false;

    protected QiyiOneCollector(AbstractNexusConnection connection, QiyiOneFilter filter) {
        this(connection, filter, NexusSettings.getCollectorQueueSize());
    }

    protected QiyiOneCollector(AbstractNexusConnection connection, QiyiOneFilter filter, int size) {
        this.connection = connection;
        this.filter = filter;
        messageQueue = new ArrayBlockingQueue<QYOneMessage>(size);
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            connection.removePacketCollector(this);
        }
    }

    public QiyiOneFilter getFilter() {
        return filter;
    }

    public QYOneMessage nextMessage() {
        try {
            return messageQueue.take();
        } catch (InterruptedException ie) {
            throw new RuntimeException(ie);
        }
    }


    public QYOneMessage pollMessage(long timeout, TimeUnit unit) {
        try {
            return messageQueue.poll(timeout, unit);
        } catch (InterruptedException ie) {
            throw new RuntimeException(ie);
        }
    }


    public QYOneMessage tryNextMessage() {

        return messageQueue.poll();
    }


    /**
     * A null filter accepts every message. Example: with size 2 holding m1 and m2, the offer of m3
     * fails, so m1 is polled out and m3 then fits, leaving m2 and m3.
     */
    public void enqueue(QYOneMessage msg) {
        if (msg == null) return;
        if (filter == null || filter.accept(msg)) {
            while (!messageQueue.offer(msg)) {
                messageQueue.poll();
            }
        }
    }


}
