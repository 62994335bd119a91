/*
 * Single-method callback that handles one NexusPacket, returning nothing.
 */
package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.NexusPacket;

public interface PacketListener {
    void processPacket(NexusPacket packet);
}
