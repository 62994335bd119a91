/*
 * Ordered, index-addressed container of loosely typed values backed by one List, with typed
 * getters that throw QSONException and opt variants that fall back to defaults. Values enter
 * through add and put, by copying a Collection or a Java array, or by decoding QSON text with
 * QsonDecoder. They leave as org.json's JSONArray or as QSON text through QsonEncoder. Conversions
 * to the requested types are delegated to JsonValues, and nested List or Map values are returned
 * as QSONArray or QSONObject wrappers that share the underlying collection.
 */
package com.velreren.qson.assist;

import com.velreren.qson.binary.QsonDecoder;
import com.velreren.qson.binary.QsonEncoder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

@SuppressWarnings("WeakerAccess")
public class QSONArray {

    /**
     * Built by wrap or by decoding, this list may be shared with its source, so changes here are
     * visible there and the other way round.
     */
    private final List<Object> values;

    public QSONArray() {
        values = new ArrayList<Object>();
    }

    /**
     * Wraps without copying, so the returned array reads and writes the given List directly;
     * anything that is neither a List nor a QSONArray yields null, which callers treat as a type
     * mismatch.
     */
    static QSONArray wrap(Object array) {
        if (array instanceof List) {
            return new QSONArray((List<?>) array, false);
        }
        if (array instanceof QSONArray) {
            return (QSONArray) array;
        }
        return null;
    }

    /**
     * Among the add methods only this one and addValue pass numbers to JsonValues.checkDouble;
     * addInt, addLong, addBoolean and add store values as given.
     */
    public QSONArray addDouble(double value) throws QSONException {
        values.add(JsonValues.checkDouble(value));
        return this;
    }

    public QSONArray putDouble(int index, double value) throws QSONException {
        return put(index, Double.valueOf(value));
    }

    public QSONArray addInt(int value) {
        values.add(value);
        return this;
    }

    public QSONArray putInt(int index, int value) throws QSONException {
        return put(index, Integer.valueOf(value));
    }

    public QSONArray addLong(long value) {
        values.add(value);
        return this;
    }

    public QSONArray putLong(int index, long value) throws QSONException {
        return put(index, Long.valueOf(value));
    }

    /**
     * Indexes past the end are filled by padding: on a list of size 1, put(3, x) appends nulls
     * until the size is 4, then sets index 3, leaving indexes 1 and 2 null. A negative index is
     * not padded and reaches List.set, which throws IndexOutOfBoundsException.
     */
    public QSONArray put(int index, Object value) throws QSONException {
        if (value instanceof Number) {
            JsonValues.checkDouble(((Number) value).doubleValue());
        }
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }

    public QSONArray putBoolean(int index, boolean value) throws QSONException {
        return put(index, Boolean.valueOf(value));
    }

    public QSONArray addBoolean(boolean value) {
        values.add(value);
        return this;
    }

    public QSONArray add(Object value) {
        values.add(value);
        return this;
    }

    /**
     * An out-of-range index returns null instead of throwing, which looks the same as removing a
     * stored null.
     */
    public Object remove(int i) {
        if (i < 0 || i >= values.size()) {
            return null;
        }
        return values.remove(i);
    }

    public JSONArray toJSONArray() {
        return new JSONArray(values);
    }

    /**
     * Pairs names with values position by position up to the shorter length, so 3 names and 2
     * values give 2 entries. Returns null, not an empty object, when either side is empty; a null
     * value at a position adds nothing, because QSONObject.put removes the key on null.
     */
    public QSONObject toQSONObject(QSONArray names) throws QSONException {
        QSONObject result = new QSONObject();
        int length = Math.min(names.length(), values.size());
        if (length == 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            String name = JsonValues.asString(names.opt(i));
            result.put(name, opt(i));
        }
        return result;
    }

    public QSONArray(Collection copyFrom) {
        this(copyFrom, true);
    }

    /**
     * copy=true takes a shallow snapshot into a new ArrayList; copy=false adopts the given List
     * itself, and only a List is accepted in that mode.
     */
    private QSONArray(Collection copyFrom, boolean copy) {
        if (copy) {
            values = new ArrayList<Object>();
            values.addAll(copyFrom);
        } else {
            if (copyFrom instanceof List) {
                values = (List<Object>) copyFrom;
            } else {
                throw new IllegalArgumentException(String.format("can not assign %s to List", copyFrom.getClass().getName()));
            }
        }
    }

    /**
     * The decoded List is adopted as it is, not copied; a decoded Map or scalar raises
     * QSONException naming its class.
     */
    public QSONArray(char[] chars) throws QSONException {
        QsonDecoder decoder = QsonDecoder.create(chars);
        Object object = decoder.readObject(Object.class);
        if (object instanceof List) {
            values = (List<Object>) object;
        } else {
            throw new QSONException(String.format("expected List but %s", object.getClass().getName()));
        }
    }

    public QSONArray(String json) throws QSONException {
        this(json.toCharArray());
    }

    /**
     * Accepts arrays of primitive or reference component type; Array.get boxes primitive elements,
     * so an int[] yields Integer values, and elements are added without the number check.
     */
    public QSONArray(Object array) throws QSONException {
        if (!array.getClass().isArray()) {
            throw new QSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        values = new ArrayList<Object>(length);
        for (int i = 0; i < length; ++i) {
            add(Array.get(array, i));
        }

    }

    /**
     * Used by QSONObject.accumulate and append, so numbers they add pass the same checkDouble call
     * as put.
     */
    void addValue(Object value) throws QSONException {
        if (value instanceof Number) {
            JsonValues.checkDouble(((Number) value).doubleValue());
        }
        add(value);
    }

    /**
     * Separates two failures: an index outside [0, size) becomes a QSONException that carries the
     * range and the original exception as its cause, while a stored null is reported as null at
     * that index.
     */
    public Object getValue(int index) throws QSONException {
        try {
            Object value = values.get(index);
            if (value == null) {
                throw new QSONException("Value at " + index + " is null.");
            }
            return value;
        } catch (IndexOutOfBoundsException e) {
            throw new QSONException("Index " + index + " out of range" + " [0.." + values.size() + ")", e);
        }
    }

    public boolean getBoolean(int index) throws QSONException {
        Object val = getValue(index);
        Boolean bool = JsonValues.asBoolean(val);
        if (bool == null) {
            throw JsonValues.typeError(index, val, "boolean");
        }
        return bool;
    }

    public double getDouble(int index) throws QSONException {
        Object val = getValue(index);
        Double d = JsonValues.asDouble(val);
        if (d == null) {
            throw JsonValues.typeError(index, val, "double");
        }
        return d;
    }

    public int getInt(int index) throws QSONException {
        Object val = getValue(index);
        Integer i = JsonValues.asInteger(val);
        if (i == null) {
            throw JsonValues.typeError(index, val, "int");
        }
        return i;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QSONArray && ((QSONArray) o).values.equals(values);
    }

    public long getLong(int index) throws QSONException {
        Object val = getValue(index);
        Long l = JsonValues.asLong(val);
        if (l == null) {
            throw JsonValues.typeError(index, val, "long");
        }
        return l;
    }

    /**
     * The returned array shares a stored List, so changes to it write into this array's element.
     */
    public QSONArray getArray(int index) throws QSONException {
        Object val = getValue(index);
        QSONArray qa = QSONArray.wrap(val);
        if (qa == null) {
            throw JsonValues.typeError(index, val, "QSONArray");
        }
        return qa;
    }

    public QSONObject getObject(int index) throws QSONException {
        Object val = getValue(index);
        QSONObject qo = QSONObject.wrap(val);
        if (qo == null) {
            throw JsonValues.typeError(index, val, "QSONObject");
        }
        return qo;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    public String getString(int index) throws QSONException {
        Object val = getValue(index);
        String str = JsonValues.asString(val);
        if (str == null) {
            throw JsonValues.typeError(index, val, "String");
        }
        return str;
    }

    /**
     * True both for a stored null and for an index out of range, since opt returns null in both
     * cases.
     */
    public boolean isNull(int index) {
        return opt(index) == null;
    }

    public int length() {
        return values.size();
    }

    public Object opt(int index) {
        if (index < 0 || index >= values.size()) {
            return null;
        }
        return values.get(index);
    }

    public boolean optBoolean(int index) {
        return optBoolean(index, false);
    }

    public boolean optBoolean(int index, boolean defaultValue) {
        Boolean result = JsonValues.asBoolean(opt(index));
        return result == null ? defaultValue : result;
    }

    /**
     * A missing or non-convertible value gives NaN, not 0, so callers test the result with
     * Double.isNaN.
     */
    public double optDouble(int index) {
        return optDouble(index, Double.NaN);
    }

    public double optDouble(int index, double defaultValue) {
        Double result = JsonValues.asDouble(opt(index));
        return result == null ? defaultValue : result;
    }

    public int optInt(int index) {
        return optInt(index, 0);
    }

    public int optInt(int index, int defaultValue) {
        Integer result = JsonValues.asInteger(opt(index));
        return result == null ? defaultValue : result;
    }

    public long optLong(int index) {
        return optLong(index, 0L);
    }

    public long optLong(int index, long defaultValue) {
        Long result = JsonValues.asLong(opt(index));
        return result == null ? defaultValue : result;
    }

    @Override
    public String toString() {
        return new String(QsonEncoder.create().encode(values));
    }

    public QSONArray optArray(int i) {
        return QSONArray.wrap(opt(i));
    }

    public QSONObject optObject(int i) {
        return QSONObject.wrap(opt(i));
    }

    /**
     * Defaults to the empty string rather than null when the value is missing or cannot be
     * converted.
     */
    public String optString(int i) {
        return optString(i, "");
    }

    public String optString(int i, String fallback) {
        String result = JsonValues.asString(opt(i));
        return result == null ? fallback : result;
    }

}
