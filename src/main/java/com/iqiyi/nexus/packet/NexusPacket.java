package com.iqiyi.nexus.packet;

import com.iqiyi.hcim.connector.Mana;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One packet queued on the writer. The packets the connector sends all carry a binary frame, so
 * toXML has no text to give.
 */
public class NexusPacket {
    private static final AtomicLong ID_COUNTER = new AtomicLong();

    private final String packetID;
    private final Mana mana;

    public NexusPacket(Mana mana) {
        this.mana = mana;
        this.packetID = "np-" + ID_COUNTER.incrementAndGet();
    }

    public String getPacketID() {
        return packetID;
    }

    public Mana toMana() {
        return mana;
    }

    public String toXML() {
        return "";
    }
}
