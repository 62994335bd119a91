/*
 * Decodes a tagged char stream into Java values: each read method takes a one-char type tag from
 * the shared QsonDecoder, then reads the matching payload. In strict mode a tag other than the
 * requested type throws CodecException. Otherwise ValueConverter, which wraps the same reader,
 * reads the payload under the tag already consumed and converts it. Lists and maps begin with a
 * tag and a varint count. readObject peeks the next tag to pick a typed reader, recursing through
 * nested lists and maps.
 */
package com.velreren.qson.binary;

import com.velreren.qson.codec.exception.CodecException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取二进制json信息。
 */
public class QsonDecoder2 {
    private final QsonDecoder reader;
    private final ValueConverter converter;
    /**
     * When true, each typed read accepts only its own tags and never falls back to ValueConverter.
     */
    private final boolean strict;
    /**
     * Upper bound for declared list and map sizes; null data gives 0, so any positive count is
     * then rejected.
     */
    private final int dataLength;

    public QsonDecoder2(char[] data) {
        this(data, false);
    }

    public QsonDecoder2(char[] data, boolean strict) {
        this.strict = strict;

        reader = QsonDecoder.create(data);
        // The converter shares this reader, so after a tag is consumed here it continues from the
        // payload position.
        converter = new ValueConverter(reader);
        dataLength = data == null ? 0 : data.length;
    }

    private int checkLength(int length) {
        // every element occupies at least one char of the input
        if (length < 0 || length > dataLength) {
            // Checking before allocation keeps a corrupt count from creating a huge array, e.g. a
            // 10-char input declaring 1000 elements fails here.
            throw new CodecException(new IllegalStateException("Invalid length: " + length));
        }
        return length;
    }

    /**
     * Consumes the list tag and its varint element count; the elements follow, and the caller must
     * read them, one read per element.
     */
    public int readListLength() {
        int tag = reader.readTag();
        if (tag != TypeTags.TAG_LIST) {
            throw CodecException.unexpectedType(tag);
        }
        return checkLength(reader.readVarInt());
    }

    public int readMapLength() {
        int tag = reader.readTag();
        if (tag != TypeTags.TAG_MAP) {
            throw CodecException.unexpectedType(tag);
        }
        return checkLength(reader.readVarInt());
    }

    public boolean readBoolean() {
        int tag = reader.readTag();
        switch (tag) {
            case TypeTags.TAG_TRUE:
                return true;
            case TypeTags.TAG_FALSE:
                return false;
        }
        if (strict) {
            throw CodecException.unexpectedType(tag);
        }
        // In lenient mode numbers give true when nonzero and strings go through
        // Boolean.parseBoolean, e.g. an INT 0 yields false.
        return converter.toBoolean(tag);
    }

    public boolean[] readBooleanArray() {
        int len = readListLength();
        boolean[] a = new boolean[len];
        for (int i = 0; i < len; i++) {
            a[i] = readBoolean();
        }
        return a;
    }

    public double readDouble() {
        int tag = reader.readTag();
        if (tag == TypeTags.TAG_DOUBLE) {
            return reader.readDouble();
        }
        if (strict) {
            throw CodecException.unexpectedType(tag);
        }
        return converter.toDouble(tag);
    }

    public double[] readDoubleArray() {
        int len = readListLength();
        double[] a = new double[len];
        for (int i = 0; i < len; i++) {
            a[i] = readDouble();
        }
        return a;
    }

    public float readFloat() {
        int tag = reader.readTag();
        if (tag == TypeTags.TAG_FLOAT) {
            return reader.readFloat();
        }
        if (strict) {
            throw CodecException.unexpectedType(tag);
        }
        return converter.toFloat(tag);
    }

    public float[] readFloatArray() {
        int len = readListLength();
        float[] a = new float[len];
        for (int i = 0; i < len; i++) {
            a[i] = readFloat();
        }
        return a;
    }

    public int readInt() {
        int tag = reader.readTag();
        if (tag == TypeTags.TAG_INT) {
            return reader.readVarInt();
        }
        if (strict) {
            throw CodecException.unexpectedType(tag);
        }
        return converter.toInt(tag);
    }

    public int[] readIntArray() {
        int len = readListLength();
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            a[i] = readInt();
        }
        return a;
    }

    /**
     * Elements are decoded with readObject, so nested lists and maps come back as List and
     * LinkedHashMap and numbers as boxed values.
     */
    public List readList() {
        int length = readListLength();
        List a = new ArrayList();
        for (int i = 0; i < length; i++) {
            a.add(readObject());
        }
        return a;
    }

    public long readLong() {
        int tag = reader.readTag();
        if (tag == TypeTags.TAG_LONG) {
            return reader.readLong();
        }
        if (strict) {
            throw CodecException.unexpectedType(tag);
        }
        return converter.toLong(tag);
    }

    public long[] readLongArray() {
        int len = readListLength();
        long[] a = new long[len];
        for (int i = 0; i < len; i++) {
            a[i] = readLong();
        }
        return a;
    }

    public Map<String, Object> readMap() {
        int size = readMapLength();
        // An initial capacity of size / 0.75 avoids rehashing while filling, e.g. size 3 gives
        // capacity 4; LinkedHashMap keeps the encoded key order.
        Map<String, Object> m = new LinkedHashMap<String, Object>(Math.round(size / 0.75f), 0.75f);
        for (int i = 0; i < size; i++) {
            // Keys go through readString, so in lenient mode a numeric or boolean key tag becomes
            // its text form; a repeated key keeps its first position but takes the last value.
            String k = readString();
            Object v = readObject();
            m.put(k, v);
        }
        return m;
    }

    public Object readObject() {
        // Peeks rather than reads because each branch calls a method that consumes the tag itself;
        // tags not listed here, such as the deprecated ones, throw.
        int tag = reader.peekTag();
        switch (tag) {
            case TypeTags.TAG_TRUE:
            case TypeTags.TAG_FALSE:
                return readBoolean();
            case TypeTags.TAG_STRING:
            case TypeTags.TAG_STRING_REF:
                return readString();
            case TypeTags.TAG_INT:
                return readInt();
            case TypeTags.TAG_LONG:
                return readLong();
            case TypeTags.TAG_FLOAT:
                return readFloat();
            case TypeTags.TAG_DOUBLE:
                return readDouble();
            case TypeTags.TAG_MAP:
                return readMap();
            case TypeTags.TAG_LIST:
                return readList();
        }
        throw CodecException.unexpectedType(tag);
    }

    public String readString() {
        int tag = reader.readTag();
        switch (tag) {
            case TypeTags.TAG_STRING:
                return reader.readString();
            case TypeTags.TAG_STRING_REF:
                return reader.readKey();
        }
        if (strict) {
            throw CodecException.unexpectedType(tag);
        }
        // Lenient mode renders true/false and numeric tags as text, e.g. an INT 42 becomes "42";
        // lists and maps still throw.
        return converter.tagToText(tag);
    }

    public String[] readStringArray() {
        int len = readListLength();
        String[] a = new String[len];
        for (int i = 0; i < len; i++) {
            a[i] = readString();
        }
        return a;
    }

    /**
     * Returns the next tag without consuming it, so a following typed read still sees it.
     */
    public int readTag() {
        return reader.peekTag();
    }

    public void skipValue() {
        reader.skipValue();
    }

    /**
     * Both arguments are ignored; it behaves exactly like skipValue.
     */
    @Deprecated
    public void skipEntry(Object object, String entryName) {
        reader.skipValue();
    }

}
