package com.iqiyi.hcim.connector;

/**
 * States of the frame parser in NexusReader.
 */
public final class StreamParser {

    private StreamParser() {
    }

    public enum Event {
        /** skipping bytes until the magic byte */
        VOID_BYTE,
        /** reading the two header-length bytes */
        BUSINESS,
        /** collecting the rest of the 12-byte header */
        HEADER,
        /** first bytes of the body */
        BODY_START,
        /** body continued over later reads */
        BODY_REMAIN
    }
}
