package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * Chooses which IM messages a collector keeps.
 */
public interface QiyiOneFilter {
    boolean accept(ProtoPackets.QYOneMessage qyOneMessage);
}
