/*
 * Predicate on a NexusPacket that gates listeners and interceptors.
 */
package com.iqiyi.nexus.filter;

import com.iqiyi.nexus.packet.NexusPacket;

public interface PacketFilter {
    public boolean accept(NexusPacket nexusPacket);
}
