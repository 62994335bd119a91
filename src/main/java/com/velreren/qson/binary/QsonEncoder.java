/*
 * Serializes an object graph into the char format QsonDecoder reads. writeTo first has
 * StringTableBuilder collect strings from the object, then writes the body into the out buffer.
 * Strings found in the table become tag 76 in the body, with their index sent to the separate
 * keyOut buffer; all other strings are inlined. Only after the body is done are the magic, version
 * 2, string table, key-index section and buffered body written to the destination, followed by tag
 * 81. All three buffers are reset in finally, so the encoder can be reused for another call.
 */
package com.velreren.qson.binary;

import com.velreren.qson.assist.QSONArray;
import com.velreren.qson.assist.QSONException;
import com.velreren.qson.assist.QSONObject;
import com.velreren.qson.codec.bind.impl.FieldEntry;
import com.velreren.qson.codec.exception.CodecException;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QsonEncoder {

    private final CharArrayWriter out = new CharArrayWriter();
    private final StringTableBuilder strings = new StringTableBuilder();
    /**
     * Collects string-table indexes in body order; the decoder consumes them in that same order.
     */
    private final CharArrayWriter keyOut = new CharArrayWriter();

    private QsonEncoder() {
    }

    public static QsonEncoder create() {
        return new QsonEncoder();
    }

    /**
     * Reflection handles primitive and object arrays alike; primitives come back boxed and are
     * dispatched by writeValue.
     */
    private void writeArray(Object src) {
        out.write(77);
        int size = Array.getLength(src);
        writeChars(encodeInt(size));
        for (int i = 0; i < size; i++) {
            writeValue(Array.get(src, i));
        }
    }

    private void writeBoolean(boolean src) {
        out.write(src ? 66 : 67);
    }

    private void writeDouble(double src) {
        out.write(73);
        char[] dst = encodeDouble(src);
        writeChars(dst);
    }

    private void writeFloat(float src) {
        out.write(71);
        char[] dst = encodeFloat(src);
        writeChars(dst);
    }

    private void writeInt(int src) {
        out.write(70);
        char[] dst = encodeInt(src);
        writeChars(dst);
    }

    private void writeJsonArray(JSONArray src) {
        out.write(77);
        writeChars(encodeInt(src.length()));
        for (int i = 0; i < src.length(); i++) {
            Object value;
            try {
                value = src.get(i);
            } catch (JSONException e) {
                throw new CodecException(e);
            }
            writeValue(value);
        }
    }

    /**
     * Null names and values, including JSONObject.NULL, are dropped before the count is written,
     * so the count matches the entries emitted.
     */
    private void writeJsonObject(JSONObject src) {
        out.write(78);
        int rawSize = src.length();
        String[] keys = new String[rawSize];
        Object[] values = new Object[rawSize];
        Iterator keysIt = src.keys();
        int i = 0;
        int size = 0;
        while (keysIt.hasNext()) {
            String name = (String) keysIt.next();
            Object value = src.opt(name);
            if (name != null && value != null && value != JSONObject.NULL) {
                keys[i] = name;
                values[i] = value;
                i++;
                size++;
            }
        }
        writeChars(encodeInt(size));
        for (i = 0; i < size; i++) {
            final String key = keys[i];
            writeKey(key);

            final Object value = values[i];
            writeValue(value);
        }
    }

    private void writeCollection(Collection<Object> src) {
        out.write(77);
        writeChars(encodeInt(src.size()));
        for (Object item : src) {
            writeValue(item);
        }
    }

    private void writeLong(long src) {
        out.write(72);
        char[] dst = encodeLong(src);
        writeChars(dst);
    }

    /**
     * Only non-null pairs are packed to the front of keys and values, so the count covers exactly
     * those. Each key is assigned to a String, so a non-string key throws ClassCastException.
     */
    private void writeMap(Map<String, Object> src) {
        out.write(78);
        int rawSize = src.size();
        String[] keys = new String[rawSize];
        Object[] values = new Object[rawSize];
        int i = 0;
        int size = 0;
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                keys[i] = key;
                values[i] = value;
                i++;
                size++;
            }
        }
        writeChars(encodeInt(size));
        for (i = 0; i < size; i++) {
            String key = keys[i];
            Object value = values[i];
            if (key != null && value != null) {
                writeKey(key);

                writeValue(value);
            }
        }
    }

    /**
     * Null throws, so container writers drop nulls first. Short and Byte widen to int, and any
     * other Number type, such as BigDecimal, is written as a double. Anything unmatched is encoded
     * as a bean.
     */
    private void writeValue(Object src) {
        if (src == null) {
            throw new CodecException("null is not support");
        } else if (src instanceof String) {
            writeKey((String) src);
        } else if (src instanceof Map) {
            writeMap((Map<String, Object>) src);
        } else if (src instanceof Collection) {
            //noinspection unchecked
            writeCollection((Collection<Object>) src);
        } else if (src.getClass().isArray()) {
            writeArray(src);
        } else if (src instanceof Number) {
            if (src instanceof Integer) {
                writeInt((Integer) src);
            } else if (src instanceof Long) {
                writeLong((Long) src);
            } else if (src instanceof Float) {
                writeFloat((Float) src);
            } else if (src instanceof Double) {
                writeDouble((Double) src);
            } else if (src instanceof Short || src instanceof Byte) {
                writeInt(((Number) src).intValue());
            } else {
                writeDouble(((Number) src).doubleValue());
            }
        } else if (src instanceof Boolean) {
            writeBoolean((Boolean) src);
        } else if (src instanceof QSONObject) {
            writeQsonObject((QSONObject) src);
        } else if (src instanceof QSONArray) {
            writeQsonArray((QSONArray) src);
        } else if (src instanceof JSONObject) {
            writeJsonObject((JSONObject) src);
        } else if (src instanceof JSONArray) {
            writeJsonArray((JSONArray) src);
        } else {
            writeBean(src);
        }
    }

    /**
     * Each field entry becomes a key and value inside a tag 78 map, the shape the decoder hands to
     * an ObjectBinder.
     */
    private void writeBean(Object src) {
        List<FieldEntry> entries;
        try {
            entries = FieldEntry.collectFieldEntries(src);
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        }
        out.write(78);
        writeChars(encodeInt(entries.size()));
        for (FieldEntry entry : entries) {
            String key = entry.name;
            writeKey(key);

            writeValue(entry.value);
        }
    }

    /**
     * The count is one raw char, matching readStringTable, and each string is followed by a 0
     * char.
     */
    private void writeHeader(Writer out) throws IOException {
        out.write(79);
        int size = strings.size();
        out.write(size);
        List<String> stringList = strings.getStrings();
        for (String s : stringList) {
            out.write(s);
            out.write(0);
        }
    }

    private void writeQsonArray(QSONArray src) {
        out.write(77);
        writeChars(encodeInt(src.length()));
        for (int i = 0; i < src.length(); i++) {
            Object value;
            try {
                value = src.getValue(i);
            } catch (QSONException e) {
                throw new CodecException(e);
            }
            writeValue(value);
        }
    }

    private void writeQsonObject(QSONObject src) {
        out.write(78);
        writeChars(encodeInt(src.length()));
        for (String key : src.keySet()) {
            Object value = src.opt(key);
            if (key != null && value != null) {
                writeKey(key);
                writeValue(value);
            }
        }
    }

    /**
     * Used for every string value, not only keys. A string missing from the table is inlined
     * between tag 74 and a 0 terminator.
     */
    private void writeKey(String src) {
        int index = strings.indexOf(src);
        if (index < 0) {
            out.write(74);
            out.write(src, 0, src.length());
            out.write(0);
        } else {
            out.write(76);
            keyOut.write(index);
        }
    }

    /**
     * Counts significant bits; for example, 20000 gives 15 because its highest one bit is 2^14.
     */
    private static int bitLength(long src) {
        if (src <= 0) {
            throw new CodecException(String.format("invalid input %s, only positive input is valid.", src));
        }
        return Long.numberOfTrailingZeros(Long.highestOneBit(src)) + 1;
    }

    static char[] encodeDouble(double src) {
        return encodeLong(Double.doubleToLongBits(src));
    }

    static char[] encodeFloat(float src) {
        return encodeInt(Float.floatToIntBits(src));
    }

    static char[] encodeInt(int src) {
        return encodeLong(src);
    }

    /**
     * Encodes sign and magnitude. For example, 20000 has 15 bits, so (15 - 1) / 14 + 1 = 2 chars:
     * 20000 & 0x3FFF = 3616 goes last, the remaining 1 goes first, and 3616 | 0x4000 = 20000 gives
     * {1, 20000}. A value of -5 becomes the single char 5 | 0x8000.
     */
    static char[] encodeLong(long src) {
        boolean isNegative = src < 0;
        if (isNegative) {
            src = -src;
        }
        // Zero is special-cased because bitLength rejects it, and it becomes the single char
        // 0x4000.
        int dstLenNeeded = (src == 0 ? 1 : (bitLength(src) - 1) / 14 + 1);
        char[] dst = new char[dstLenNeeded];
        int dstIndex = dstLenNeeded - 1;
        int dstIndexPlus = dstIndex + 1;
        // 14 payload bits per char, most significant first
        do {
            dst[--dstIndexPlus] = (char) (src & 0x3FFF);
            src >>= 14;
        } while (dstIndexPlus > 0);
        // the last char carries the end flag and the sign
        dst[dstIndex] |= (isNegative ? 0x8000 : 0x4000);
        return dst;
    }

    private void writeChars(char[] src) {
        out.write(src, 0, src.length);
    }

    /**
     * Collects the output into a char array and rewraps any IOException as CodecException.
     */
    public char[] encode(Object obj) {
        CharArrayWriter dst = new CharArrayWriter();
        try {
            writeTo(obj, dst);
        } catch (IOException e) {
            throw new CodecException(e);
        }
        return dst.toCharArray();
    }

    public void writeTo(Object obj, Writer dst) throws IOException {
        try {
            // The table must be built before writeValue, because writeKey chooses between inline
            // and reference by looking strings up in it.
            strings.build(obj);
            writeValue(obj);
            // The body was buffered because the key section, which comes first, needs keyOut's
            // final length.
            dst.write(TypeTags.BINARY_HEADER);
            // Any version other than 1 makes the decoder use readUnsignedInt and readUnsignedLong.
            dst.write(2);
            writeHeader(dst);
            dst.write(75);
            dst.write(encodeInt(keyOut.size()));
            keyOut.writeTo(dst);
            out.writeTo(dst);
            dst.write(81);
            dst.flush();
        } finally {
            out.reset();
            keyOut.reset();
            strings.reset();
        }
    }
}
