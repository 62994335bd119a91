/*
 * Unchecked exception thrown by the qson encoder and decoder for malformed input, unsupported
 * values, and wrapped reflection or JSON failures.
 */
package com.velreren.qson.codec.exception;

import com.velreren.qson.binary.TypeTags;

public class CodecException extends RuntimeException {

    public CodecException() {
    }

    public CodecException(String message) {
        super(message);
    }

    public static CodecException unexpectedType(int type) {
        return new CodecException("unexpected type 0x" + TypeTags.tagName(type));
    }

    public CodecException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodecException(Throwable cause) {
        super(cause);
    }
}
