/*
 * Parses the qson char stream that QsonEncoder writes back into Java objects. The constructor
 * reads the header at once: a two-char magic, a version char, a string table (tag 79) and a stream
 * of string-table indexes (tag 75). After that, pos sits on the first body tag. readObject walks
 * the body recursively through readValue, which dispatches on each tag and leaves every result in
 * the value field, so each caller must take value before its next readValue call. String
 * references consume keyChars strictly in the order they occur in the body.
 */
package com.velreren.qson.binary;

import com.velreren.qson.codec.bind.ObjectBinder;
import com.velreren.qson.codec.bind.ObjectBinderRegistry;
import com.velreren.qson.codec.bind.impl.TypeUtils2;
import com.velreren.qson.codec.exception.CodecException;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class QsonDecoder {

    private final char[] input;
    /**
     * ordered makes untyped maps an OrderedMap and abstract-typed lists a fixed-size Arrays.asList
     * view; linked makes untyped maps a LinkedHashMap.
     */
    private final boolean ordered;
    private final boolean linked;
    private final StringTableBuilder stringTable = new StringTableBuilder();
    private char version;
    /**
     * Indexes into stringTable, one per tag 76 in the body, consumed in order through keyPos.
     */
    private char[] keyChars;
    private int pos;
    private int keyPos;
    /**
     * Result slot shared by all read methods; every readValue overwrites it.
     */
    private Object value;

    private QsonDecoder(char[] input) {
        this(input, false, false);
    }

    /**
     * Every decoded result, containers included, goes through TypeUtils2.coerceTo against the
     * expected raw class, which is null for untyped reads.
     */
    private void bindValue(Object obj, Class<?> expectedType) {
        value = TypeUtils2.coerceTo(obj, expectedType);
    }

    private void checkHeader() {
        char[] expectedHeader = TypeTags.BINARY_HEADER;
        char[] realHeader = Arrays.copyOfRange(input, pos, pos + 2);
        if (!Arrays.equals(realHeader, expectedHeader)) {
            throw new CodecException("input is not valid qson.");
        } else {
            pos += 2;
        }
    }

    /**
     * Version 1 selects the older varint layout in readVarInt and readLong; QsonEncoder writes 2.
     */
    private void readVersion() {
        version = input[pos];
        if (!ControlChars.isControl(version)) {
            throw new CodecException("unsupported version " + version);
        } else {
            pos += 1;
        }
    }

    public static QsonDecoder create(char[] src) {
        return new QsonDecoder(src);
    }

    public static QsonDecoder createLinked(char[] src) {
        return new QsonDecoder(src, false, true);
    }

    public static QsonDecoder createOrdered(char[] src) {
        return new QsonDecoder(src, true, false);
    }

    /**
     * Reads one tag and the value after it. Tag 78 becomes a Map when no type or a Map type is
     * expected, and otherwise goes to an ObjectBinder. Tag 77 becomes an array when the runtime
     * type's raw class is an array; otherwise it becomes a collection whose element type is
     * resolved from the runtime type.
     */
    @Deprecated
    private void readValue(Type runtimeType, Class<?> expectedType) {
        int type = readTag();
        char keyIndex;
        // This local shadows the field; results leave the method only through bindValue setting
        // this.value.
        Object value;
        switch (type) {
            case 74: // inline string

                int length = 0;
                // Inline strings end at a 0 char, which is consumed but not included in the
                // string.
                int start = pos;
                while (input[pos++] != 0) length++;
                value = new String(input, start, length);
                bindValue(value, expectedType);
                break;
            case 76: // string table reference
                // Each reference takes the next index from the key section, so body order and
                // key-section order must match.
                keyIndex = keyChars[keyPos++];
                bindValue(stringTable.getString(keyIndex), expectedType);
                break;
            case 78: // map or bean
                boolean isMap = expectedType == null || Map.class.isAssignableFrom(expectedType);
                if (isMap) {
                    // Entries 0 and 1 of the resolved type arguments serve as the key and value
                    // types.
                    Type[] types = TypeUtils2.resolveSupertypeArgs(runtimeType, expectedType);
                    readMap(types[0], types[1], expectedType);
                } else {
                    readBinderObject(runtimeType, expectedType);
                }
                break;
            case 77: // array or collection
                boolean isArray = false;
                Class<?> raw = TypeUtils2.rawClassOf(runtimeType);
                if (raw != null && raw.isArray()) {
                    isArray = true;
                }
                if (isArray) {
                    runtimeType = TypeUtils2.canonicalType(runtimeType);
                    readArray(runtimeType, TypeUtils2.rawClassOf(runtimeType), expectedType);
                } else {
                    // A null raw class, as in an untyped read, falls through to a list.
                    if (raw != null && !Collection.class.isAssignableFrom(raw)) {
                        throw new CodecException(String.format("%s is not a Collection or array", raw));
                    }
                    Type elementType = TypeUtils2.resolveDeclaringType(runtimeType, raw);
                    readList(elementType, TypeUtils2.rawClassOf(elementType), expectedType);
                }
                break;
            case 70: // int
                value = readVarInt();
                bindValue(value, expectedType);
                break;
            case 71: // float
                value = readFloat();
                bindValue(value, expectedType);
                break;
            case 72: // long
                value = readLong();
                bindValue(value, expectedType);
                break;
            case 73: // double
                value = readDouble();
                bindValue(value, expectedType);
                break;
            case 66: // true
                bindValue(true, expectedType);
                break;
            case 67: // false
                bindValue(false, expectedType);
                break;
            case 65: // null
                bindValue(null, expectedType);
                break;
            default:
                throw CodecException.unexpectedType(type);
        }
    }

    /**
     * Here elementType is the array class itself. Its component class sizes Array.newInstance, so
     * primitive arrays get primitive slots and Array.set unboxes each element.
     */
    private void readArray(Type runtimeType, Class<?> elementType, Class<?> expectedType) {
        int size = readSize();
        Class<?> componentClass = elementType.getComponentType();
        Type componentType = runtimeType instanceof GenericArrayType
                ? ((GenericArrayType) runtimeType).getGenericComponentType() : componentClass;
        Object array = Array.newInstance(componentClass, size);
        for (int i = 0; i < size; i++) {
            readValue(componentType, componentClass);
            Array.set(array, i, value);
        }
        bindValue(array, expectedType);
    }

    /**
     * Version 1 layout: each char holds 14 payload bits above two flag bits. Low bits 10 end a
     * positive number, 11 end a negative one, and 00 or 01 mean more chars follow. For example,
     * chars {4, 10} give 1, then (1 << 14) | 2 = 16386, and 10 & 3 = 2 returns 16386.
     */
    private int readSignedInt() {
        int result = 0;
        while (true) {
            int k = input[pos++];
            result = (result << 14) | (k >> 2);
            if ((k & 0x03) == 3) {
                return -result;
            } else if ((k & 0x02) == 2) {
                return result;
            }
        }
    }

    /**
     * Layout written by encodeLong: the low 14 bits are payload, most significant chunk first; bit
     * 0x4000 ends a non-negative number and 0x8000 ends a negative one. For example, {1, 20000}
     * gives 1, then (1 << 14) | (20000 & 0x3FFF = 3616) = 20000, and 20000 has 0x4000 set, so
     * 20000 is returned.
     */
    private int readUnsignedInt() {
        int result = 0;
        while (true) {
            int k = input[pos++];
            result = (result << 14) | (k & 0x3FFF);
            if ((k & 0x4000) != 0) {
                return result;
            } else if ((k & 0x8000) != 0) {
                return -result;
            }
        }
    }

    /**
     * runtimeType and elementType describe the elements, not the collection. Elements are read
     * into an array and then wrapped. With no expected type the result is a fixed-size
     * Arrays.asList. An abstract type gets that same view when ordered, and an ArrayList
     * otherwise. A concrete type gets a new instance from its no-arg constructor, filled by
     * addAll.
     */
    private void readList(Type runtimeType, Class<?> elementType, Class<?> expectedType) {
        Object[] array;
        int size = readSize();
        array = new Object[size];
        for (int i = 0; i < size; i++) {
            readValue(runtimeType, elementType);
            array[i] = value;
        }
        if (expectedType == null) {
            bindValue(Arrays.asList(array), null);
            return;
        }
        if (TypeUtils2.isAbstractClass(expectedType)) {
            if (ordered) {
                bindValue(Arrays.asList(array), expectedType);
            } else {
                bindValue(new ArrayList(Arrays.asList(array)), expectedType);
            }
        } else {
            Collection collection;
            try {
                collection = (Collection) expectedType.newInstance();
                collection.addAll(Arrays.asList(array));
                bindValue(collection, expectedType);
            } catch (IllegalAccessException e) {
                throw new CodecException(e);
            } catch (InstantiationException e) {
                throw new CodecException(e);
            }
        }
    }

    /**
     * Long form of readSignedInt; long arithmetic lets up to 64 payload bits accumulate.
     */
    private long readSignedLong() {
        long result = 0;
        while (true) {
            long k = input[pos++];
            result = (result << 14) | (k >> 2);
            if ((k & 0x03) == 3) {
                return -result;
            } else if ((k & 0x02) == 2) {
                return result;
            }
        }
    }

    /**
     * Long form of readUnsignedInt, used for longs and for double bit patterns.
     */
    private long readUnsignedLong() {
        long result = 0;
        while (true) {
            long k = input[pos++];
            result = (result << 14) | (k & 0x3FFF);
            if ((k & 0x4000) != 0) {
                return result;
            } else if ((k & 0x8000) != 0) {
                return -result;
            }
        }
    }

    /**
     * Only a null or exactly-Map expected type picks the container from the flags. Any other type
     * must have an accessible no-arg constructor, and a reflection failure is rethrown as
     * CodecException. Load factor 1 with the exact entry count lets HashMap and LinkedHashMap hold
     * every entry without resizing.
     */
    private void readMap(Type runtimeKeyType, Type runtimeValueType, Class expectedType) {
        int size = readSize();
        Map map;
        if (expectedType == null || expectedType == Map.class) {
            if (ordered) {
                map = new OrderedMap(size);
            } else if (linked) {
                map = new LinkedHashMap(size, 1);
            } else {
                map = new HashMap(size, 1);
            }
        } else {
            try {
                map = (Map) expectedType.newInstance();
            } catch (IllegalAccessException e) {
                throw new CodecException(e);
            } catch (InstantiationException e) {
                throw new CodecException(e);
            }
        }
        Class keyType = TypeUtils2.rawClassOf(runtimeKeyType);
        Class valueType = TypeUtils2.rawClassOf(runtimeValueType);
        for (int i = 0; i < size; i++) {
            readValue(runtimeKeyType, keyType);
            // The key must be copied out of value before the next readValue overwrites it.
            Object key = value;
            readValue(runtimeValueType, valueType);
            Object value = this.value;
            map.put(key, value);
        }
        bindValue(map, expectedType);
    }

    /**
     * Keys are read as strings, either inline or referenced. The type the binder reports for each
     * key guides reading its value; a type that is not a Class is reduced to its raw class.
     */
    private void readBinderObject(Type runtimeType, Class<?> expectedType) {
        int size = readSize();
        ObjectBinder binder = ObjectBinderRegistry.getBinder(runtimeType);
        Object object = binder.createTarget(size);
        for (int i = 0; i < size; i++) {
            readValue(String.class, String.class);
            String key = (String) value;
            Type propertyType = binder.getType(key);
            Class<?> actualPropertyType;
            if (propertyType instanceof Class) {
                actualPropertyType = (Class<?>) propertyType;
            } else {
                actualPropertyType = TypeUtils2.rawClassOf(propertyType);
            }
            readValue(propertyType, actualPropertyType);
            binder.set(object, key, value);
        }
        bindValue(object, expectedType);
    }

    /**
     * The count is one raw char rather than a varint, so at most 65535 strings fit. Each string
     * ends at a 0 char.
     */
    private void readStringTable() {
        char tableSize = input[pos++];
        String[] strings = new String[tableSize];
        for (int i = 0; i < tableSize; i++) {
            int length = 0;
            int start = pos;
            while (input[pos++] != 0) length++;
            strings[i] = new String(input, start, length);
        }
        stringTable.addStrings(Arrays.asList(strings));
    }

    /**
     * Copies the index chars as they are; readSize bounds the length by the chars left.
     */
    private void readKeyChars() {
        int length = readSize();
        keyChars = new char[length];
        System.arraycopy(input, pos, keyChars, 0, length);
        pos += length;
    }

    /**
     * The sections must come in this order; any other tag fails with CodecException.
     */
    private void readHeader() {
        checkHeader();
        readVersion();
        int type = readTag();
        // string table section
        if (type != 79) {
            throw CodecException.unexpectedType(type);
        }
        readStringTable();
        type = readTag();
        // key reference section
        if (type != 75) {
            throw CodecException.unexpectedType(type);
        }
        readKeyChars();
    }

    /**
     * Advances past one value without building it. Tag 76 still consumes a key reference so keyPos
     * stays aligned with the body. Maps skip a key and a value per entry, and 66 and 67 fall
     * through to 65, which has no payload.
     */
    void skipValue() {
        int type = readTag();
        switch (type) {
            case 74:
                while (input[pos++] != 0) ;
                break;
            case 76:
                keyPos++;
                break;
            case 70:
            case 71:
                readVarInt();
                break;
            case 72:
            case 73:
                readLong();
                break;
            case 78:
                int length = readVarInt();
                for (int i = 0; i < length; i++) {
                    skipValue();
                    skipValue();
                }
                break;
            case 77:
                int length0 = readVarInt();
                for (int i = 0; i < length0; i++) {
                    skipValue();
                }
                break;
            case 66:
                //nothing
            case 67:
                //nothing
            case 65:
                break;
            default:
                throw CodecException.unexpectedType(type);
        }
    }

    /**
     * Doubles travel as their IEEE bit pattern through the long varint.
     */
    double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Floats travel as their IEEE bit pattern through the int varint.
     */
    float readFloat() {
        return Float.intBitsToFloat(readVarInt());
    }

    int readVarInt() {
        if (version == 1) {
            return readSignedInt();
        } else {
            return readUnsignedInt();
        }
    }

    /**
     * Every element takes at least one char, so a count above the chars left cannot be valid. For
     * example, with pos 10 in a 12-char input, a size of 5 is rejected.
     */
    private int readSize() {
        int size = readVarInt();
        if (size < 0 || size > input.length - pos) {
            throw new CodecException("invalid size " + size);
        }
        return size;
    }

    long readLong() {
        if (version == 1) {
            return readSignedLong();
        } else {
            return readUnsignedLong();
        }
    }

    String readString() {
        int length = 0;
        int start = pos;
        while (input[pos++] != 0) length++;
        return new String(input, start, length);
    }

    String readKey() {
        return stringTable.getString(keyChars[keyPos++]);
    }

    int readTag() {
        return input[pos++];
    }

    /**
     * Object.class is treated as no type, so maps and lists get their default containers.
     */
    @Deprecated
    public <T> T readObject(Type runtimeType) {
        if (runtimeType == Object.class) {
            runtimeType = null;
        }
        Class<?> expectedType = TypeUtils2.rawClassOf(runtimeType);
        readValue(runtimeType, expectedType);
        //noinspection unchecked
        return (T) value;
    }

    /**
     * Returns the next tag without advancing pos.
     */
    int peekTag() {
        return input[pos];
    }

    /**
     * Parsing the header here makes a bad magic, version or section tag fail at creation, and
     * leaves pos on the first body tag.
     */
    private QsonDecoder(char[] src, boolean ordered, boolean linked) {
        input = src;
        this.ordered = ordered;
        this.linked = linked;
        readHeader();
    }
}
