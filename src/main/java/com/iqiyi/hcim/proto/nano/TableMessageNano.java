package com.iqiyi.hcim.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Protobuf message whose wire form follows a table of its public fields: entry i of fieldNames()
 * is field number i + 1 (null for an unused number). String, bytes and message fields are
 * length-delimited; int, long and boolean fields are varints. Empty and zero values are not
 * written, as in proto3. Message fields of one class form its oneof: getElementCase gives the
 * number of the one that is set.
 */
public abstract class TableMessageNano extends MessageNano {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final Map<Class<?>, Field[]> TABLES = new ConcurrentHashMap<>();

    protected abstract String[] fieldNames();

    private Field[] table() {
        Field[] table = TABLES.get(getClass());
        if (table == null) {
            String[] names = fieldNames();
            table = new Field[names.length];
            for (int i = 0; i < names.length; i++) {
                if (names[i] != null) {
                    try {
                        table[i] = getClass().getField(names[i]);
                    } catch (NoSuchFieldException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            TABLES.put(getClass(), table);
        }
        return table;
    }

    private Object value(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isDefault(Object value) {
        return value == null
                || (value instanceof String && ((String) value).isEmpty())
                || (value instanceof byte[] && ((byte[]) value).length == 0)
                || (value instanceof Integer && (Integer) value == 0)
                || (value instanceof Long && (Long) value == 0L)
                || Boolean.FALSE.equals(value);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        encode(output);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        try {
            return super.computeSerializedSize() + encode(null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the set fields to output, or only counts them when output is null; returns their
     * size in bytes.
     */
    private int encode(CodedOutputByteBufferNano output) throws IOException {
        int size = 0;
        Field[] table = table();
        for (int i = 0; i < table.length; i++) {
            Object value = table[i] == null ? null : value(table[i]);
            if (isDefault(value)) {
                continue;
            }
            int number = i + 1;
            if (value instanceof String) {
                size += CodedOutputByteBufferNano.computeStringSize(number, (String) value);
                if (output != null) {
                    output.writeString(number, (String) value);
                }
            } else if (value instanceof Integer) {
                size += CodedOutputByteBufferNano.computeInt32Size(number, (Integer) value);
                if (output != null) {
                    output.writeInt32(number, (Integer) value);
                }
            } else if (value instanceof Long) {
                size += CodedOutputByteBufferNano.computeInt64Size(number, (Long) value);
                if (output != null) {
                    output.writeInt64(number, (Long) value);
                }
            } else if (value instanceof Boolean) {
                size += CodedOutputByteBufferNano.computeBoolSize(number, (Boolean) value);
                if (output != null) {
                    output.writeBool(number, (Boolean) value);
                }
            } else if (value instanceof byte[]) {
                size += CodedOutputByteBufferNano.computeBytesSize(number, (byte[]) value);
                if (output != null) {
                    output.writeBytes(number, (byte[]) value);
                }
            } else {
                size += CodedOutputByteBufferNano.computeMessageSize(number, (MessageNano) value);
                if (output != null) {
                    output.writeMessage(number, (MessageNano) value);
                }
            }
        }
        return size;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        Field[] table = table();
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            int index = WireFormatNano.getTagFieldNumber(tag) - 1;
            Field field = index >= 0 && index < table.length ? table[index] : null;
            Class<?> type = field == null ? null : field.getType();
            int expectedWireType = type == int.class || type == long.class || type == boolean.class
                    ? WIRETYPE_VARINT : WIRETYPE_LENGTH_DELIMITED;
            if (field == null || (tag & 7) != expectedWireType) {
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
                continue;
            }
            try {
                if (type == String.class) {
                    field.set(this, input.readString());
                } else if (type == int.class) {
                    field.setInt(this, input.readInt32());
                } else if (type == long.class) {
                    field.setLong(this, input.readInt64());
                } else if (type == boolean.class) {
                    field.setBoolean(this, input.readBool());
                } else if (type == byte[].class) {
                    field.set(this, input.readBytes());
                } else {
                    MessageNano message = (MessageNano) type.getDeclaredConstructor().newInstance();
                    input.readMessage(message);
                    field.set(this, message);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Number of the first message field that is set, 0 when none is.
     */
    public int getElementCase() {
        Field[] table = table();
        for (int i = 0; i < table.length; i++) {
            if (table[i] != null && MessageNano.class.isAssignableFrom(table[i].getType()) && value(table[i]) != null) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Sets one message field of the oneof and clears the others.
     */
    protected void setElement(String name, MessageNano element) {
        try {
            for (Field field : table()) {
                if (field != null && MessageNano.class.isAssignableFrom(field.getType())) {
                    field.set(this, null);
                }
            }
            getClass().getField(name).set(this, element);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
