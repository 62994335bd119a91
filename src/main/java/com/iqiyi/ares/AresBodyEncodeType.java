package com.iqiyi.ares;

/**
 * How a gateway body travels; the codes match BodyCodec's compress types.
 */
public enum AresBodyEncodeType {
    PLAIN(BodyCodec.COMPRESS_TYPE_NULL),
    GZIP(BodyCodec.COMPRESS_TYPE_GZIP);

    private final int code;

    AresBodyEncodeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
