/*
 * Pairs pushed message ids with the acks sent for them, using a concurrent map as a match table.
 * Whichever event comes first, receive or ack, records the id, and the matching second event
 * removes it. Ids left in the map are still unmatched, and printSendFailed lists them. init clears
 * the table, resets both counters and stores the handler; the counters only number the log text.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.nexus.packet.NexusPacket;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public enum  AckCheckManager {
    INSTANCE;

    /**
     * true means the ack was recorded first, false means the receive was recorded first.
     */
    private ConcurrentHashMap<String, Boolean> receivePushMsgMap = new ConcurrentHashMap<>();
    private AtomicInteger receiveCount = new AtomicInteger(0);
    private AtomicInteger ackCount = new AtomicInteger(0);

    private AckMsgHandle msgHandle;

    /**
     * Fetches the SDK executor on the first call and returns the same one after that.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    private ExecutorService executor;

    public void init(AckMsgHandle msgHandle) {
        this.receivePushMsgMap.clear();
        this.receiveCount = new AtomicInteger(0);
        this.ackCount = new AtomicInteger(0);
        this.msgHandle = msgHandle;
    }

    public void sendAckCheck(NexusPacket packet) {
    }

    /**
     * Any existing entry is removed, whether a receive (false) or an earlier ack (true) made it.
     * Otherwise the id is marked ack-first with true.
     */
    public void onAckSend(String id) {
        String msgId = id;
        String log = "send ack: " + msgId + " -- " + ackCount.getAndIncrement();

        if (receivePushMsgMap.containsKey(msgId)) {
            receivePushMsgMap.remove(msgId);
        } else {
            receivePushMsgMap.put(msgId, true);
        }
    }

    /**
     * A receive only clears an entry that an ack created (true). A repeated receive for an id
     * already marked false leaves it in place, and only first-time receives advance receiveCount.
     */
    public void onReceiveMsg(String id) {
        String msgId = id;
        if (receivePushMsgMap.containsKey(msgId)) {
            Boolean receiveResult = receivePushMsgMap.get(msgId);

            if(receiveResult) {
                receivePushMsgMap.remove(msgId);
            }
        } else {
            //false means receive success
            receivePushMsgMap.put(msgId, false);
            String log = "receive: " + msgId + " -- " + receiveCount.getAndIncrement();
        }
    }

    public void printSendFailed() {
        StringBuffer stringBuffer = new StringBuffer();
            for (String k : receivePushMsgMap.keySet()) {
                stringBuffer.append(k);
                stringBuffer.append("\n");
            }
            String log = "Didn't send ack: \n" + stringBuffer.toString();
    }

    public interface AckMsgHandle{
        void onAckPacketResolve(String msgId, byte[] data);
    }

}
