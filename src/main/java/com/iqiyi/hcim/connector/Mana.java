package com.iqiyi.hcim.connector;

/**
 * Anything the connector writes as one binary frame. Every frame starts with MAGIC.
 */
public abstract class Mana {
    public static final byte MAGIC = (byte) 0xA8;

    public abstract byte[] toByteArray();
}
