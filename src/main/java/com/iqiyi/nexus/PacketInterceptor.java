/*
 * Single-method callback that receives a NexusPacket and returns nothing.
 */
package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.NexusPacket;

public interface PacketInterceptor {
    public void interceptPacket(NexusPacket packet);
}
