/*
 * Converts a value whose tag has already been consumed into another primitive type or text,
 * reading the payload from the shared decoder according to that tag. Each method handles a fixed
 * set of source tags and throws CodecException.unexpectedType for the rest. That includes its own
 * target tag, which callers handle directly.
 */
package com.velreren.qson.binary;

import com.velreren.qson.codec.exception.CodecException;

class ValueConverter {
    /**
     * Must be the decoder the caller read the tag from, positioned at the start of that tag's
     * payload.
     */
    private QsonDecoder reader;

    ValueConverter(QsonDecoder reader) {
        this.reader = reader;
    }

    boolean toBoolean(int tag) {
        switch (tag) {
            case TypeTags.TAG_INT:
                return reader.readVarInt() != 0;
            case TypeTags.TAG_LONG:
                return reader.readLong() != 0;
            case TypeTags.TAG_FLOAT:
                return reader.readFloat() != 0;
            case TypeTags.TAG_DOUBLE:
                return reader.readDouble() != 0;
            case TypeTags.TAG_STRING:
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text, e.g. "yes" or "1", is false.
                return Boolean.parseBoolean(reader.readString());
            case TypeTags.TAG_STRING_REF:
                return Boolean.parseBoolean(reader.readKey());
        }
        throw CodecException.unexpectedType(tag);
    }

    double toDouble(int tag) {
        switch (tag) {
            case TypeTags.TAG_LONG:
                return reader.readLong();
            case TypeTags.TAG_FLOAT:
                return reader.readFloat();
            case TypeTags.TAG_INT:
                return reader.readVarInt();
            case TypeTags.TAG_STRING:
                // Non-numeric text makes Double.parseDouble throw NumberFormatException, which is
                // not wrapped here.
                return Double.parseDouble(reader.readString());
            case TypeTags.TAG_STRING_REF:
                return Double.parseDouble(reader.readKey());
        }
        throw CodecException.unexpectedType(tag);
    }

    float toFloat(int tag) {
        switch (tag) {
            case TypeTags.TAG_LONG:
                return reader.readLong();
            case TypeTags.TAG_DOUBLE:
                return (float) reader.readDouble();
            case TypeTags.TAG_INT:
                return reader.readVarInt();
            case TypeTags.TAG_STRING:
                return (float) Double.parseDouble(reader.readString());
            case TypeTags.TAG_STRING_REF:
                return (float) Double.parseDouble(reader.readKey());
        }
        throw CodecException.unexpectedType(tag);
    }

    int toInt(int tag) {
        switch (tag) {
            case TypeTags.TAG_LONG:
                // Narrowing keeps the low 32 bits of a long, e.g. 4294967297L gives 1. Float and
                // double casts truncate toward zero and clamp, with NaN giving 0.
                return (int) reader.readLong();
            case TypeTags.TAG_FLOAT:
                return (int) reader.readFloat();
            case TypeTags.TAG_DOUBLE:
                return (int) reader.readDouble();
            case TypeTags.TAG_STRING:
                // Text is parsed as a double before the cast, so "3.9" gives 3 and "1e3" gives
                // 1000.
                return (int) Double.parseDouble(reader.readString());
            case TypeTags.TAG_STRING_REF:
                return (int) Double.parseDouble(reader.readKey());
        }
        throw CodecException.unexpectedType(tag);
    }

    long toLong(int tag) {
        switch (tag) {
            case TypeTags.TAG_INT:
                return reader.readVarInt();
            case TypeTags.TAG_FLOAT:
                // Fractions are truncated toward zero, e.g. -2.7 gives -2; values beyond the long
                // range clamp to its limits.
                return (long) reader.readFloat();
            case TypeTags.TAG_DOUBLE:
                return (long) reader.readDouble();
            case TypeTags.TAG_STRING:
                return (long) Double.parseDouble(reader.readString());
            case TypeTags.TAG_STRING_REF:
                return (long) Double.parseDouble(reader.readKey());
        }
        throw CodecException.unexpectedType(tag);
    }

    String tagToText(int tag) {
        switch (tag) {
            // TRUE and FALSE carry no payload, so nothing is read from the decoder for them.
            case TypeTags.TAG_TRUE:
                return "true";
            case TypeTags.TAG_FALSE:
                return "false";
            case TypeTags.TAG_DOUBLE:
                return String.valueOf(reader.readDouble());
            case TypeTags.TAG_FLOAT:
                return String.valueOf(reader.readFloat());
            case TypeTags.TAG_INT:
                return String.valueOf(reader.readVarInt());
            case TypeTags.TAG_LONG:
                return String.valueOf(reader.readLong());
        }
        throw CodecException.unexpectedType(tag);
    }
}
