/*
 * Name-to-value container over one Map, mirroring QSONArray: typed getters throw QSONException for
 * absent, null or non-convertible values, and opt variants return defaults. Numbers written
 * through put pass JsonValues.checkDouble, names must be non-null, and a null value removes its
 * key instead of storing it. Content can also come from copying a Map, selecting names from
 * another object, or decoding QSON from a Reader, a char array or a String. It leaves as
 * org.json's JSONObject, a read-only Map view or QSON text. Nested Map and List values are
 * returned as wrappers that share the stored collection.
 */
package com.velreren.qson.assist;

import com.velreren.qson.binary.QsonDecoder;
import com.velreren.qson.binary.QsonEncoder;
import com.velreren.qson.util.ReaderUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class QSONObject {

    /**
     * A LinkedHashMap keeps insertion order for the no-arg and selected-names constructors, while
     * a Map copy uses a HashMap, and decoded or wrapped maps keep whatever order their source has.
     */
    private final Map<String, Object> values;

    public QSONObject() {
        values = new LinkedHashMap<String, Object>();
    }

    /**
     * Shares the given Map without copying, so edits through the wrapper change the stored nested
     * map.
     */
    static QSONObject wrap(Object o) {
        if (o instanceof Map) {
            return new QSONObject((Map<?, ?>) o, false);
        }
        if (o instanceof QSONObject) {
            return (QSONObject) o;
        }
        return null;
    }


    public QSONArray optArray(String name) {
        return QSONArray.wrap(opt(name));
    }

    public QSONObject optObject(String name) {
        return QSONObject.wrap(opt(name));
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String fallback) {
        String string = JsonValues.asString(opt(name));
        return string == null ? fallback : string;
    }

    public QSONObject putDouble(String name, double value) throws QSONException {
        values.put(checkName(name), JsonValues.checkDouble(value));
        return this;
    }

    public QSONObject putInt(String name, int value) throws QSONException {
        values.put(checkName(name), value);
        return this;
    }

    public QSONObject putLong(String name, long value) throws QSONException {
        values.put(checkName(name), value);
        return this;
    }

    /**
     * A null value removes the key before checkName runs, so put(null, null) does not throw, while
     * a non-null value under a null name does.
     */
    public QSONObject put(String name, Object value) throws QSONException {
        if (value == null) {
            this.values.remove(name);
            return this;
        }
        if (value instanceof Number) {
            JsonValues.checkDouble(((Number) value).doubleValue());
        }
        this.values.put(checkName(name), value);
        return this;
    }

    public QSONObject putBoolean(String name, boolean value) throws QSONException {
        values.put(checkName(name), value);
        return this;
    }

    /**
     * Quietly skips a null name or a null value instead of throwing or removing, unlike put.
     */
    public QSONObject putOpt(String name, Object value) throws QSONException {
        if (name == null || value == null) {
            return this;
        }
        return put(name, value);
    }

    public Object remove(String name) {
        return values.remove(name);
    }

    public JSONObject toJSONObject() {
        return new JSONObject(values);
    }

    /**
     * The view is unmodifiable but live: later puts and removes on this object show through it.
     */
    public Map<String, Object> toMap() {
        return Collections.unmodifiableMap(values);
    }

    /**
     * Returns null when names is null or empty; names absent here add null entries, so the result
     * has one element per name. For example, names [a, x] with only a present give [value of a,
     * null].
     */
    public QSONArray valuesFor(QSONArray names) throws QSONException {
        QSONArray result = new QSONArray();
        if (names == null) {
            return null;
        }
        int length = names.length();
        if (length == 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            Object o = names.opt(i);
            String name = JsonValues.asString(o);
            Object val = opt(name);
            result.add(val);
        }
        return result;
    }

    /**
     * The first value is stored plain; the second turns the slot into a new QSONArray of [old,
     * new], and later ones are appended to it. A stored List is not a QSONArray here, so it
     * becomes the first element of the new array rather than being extended.
     */
    public QSONObject accumulate(String name, Object value) throws QSONException {
        Object current = values.get(checkName(name));
        if (current == null) {
            return put(name, value);
        }

        if (current instanceof QSONArray) {
            QSONArray qs = (QSONArray) current;
            qs.addValue(value);
        } else {
            QSONArray qs = new QSONArray();
            qs.addValue(current);
            qs.addValue(value);
            values.put(name, qs);
        }
        return this;
    }


    /**
     * Unlike accumulate, always keeps an array under the name, creating it on first use, and
     * throws for any existing value that is not a QSONArray, including a plain List.
     */
    public QSONObject append(String name, Object value) throws QSONException {
        Object current = values.get(checkName(name));
        QSONArray ja;
        if (current instanceof QSONArray) {
            ja = (QSONArray) current;
        } else if (current == null) {
            ja = new QSONArray();
            values.put(name, ja);
        } else {
            throw new QSONException("Key " + name + " is not a QSONArray");
        }
        ja.addValue(value);
        return this;
    }

    String checkName(String name) throws QSONException {
        if (name == null) {
            throw new QSONException("Names must be non-null");
        }
        return name;
    }


    /**
     * Absent keys and keys stored with null both throw, since Map.get cannot tell them apart.
     */
    public Object get(String name) throws QSONException {
        Object result = values.get(name);
        if (result == null) {
            throw new QSONException("No value for " + name);
        }
        return result;
    }


    public boolean getBoolean(String name) throws QSONException {
        Object val = get(name);
        Boolean bool = JsonValues.asBoolean(val);
        if (bool == null) {
            throw JsonValues.typeError(name, val, "boolean");
        }
        return bool;
    }

    public double getDouble(String name) throws QSONException {
        Object val = get(name);
        Double d = JsonValues.asDouble(val);
        if (d == null) {
            throw JsonValues.typeError(name, val, "double");
        }
        return d;
    }

    public int getInt(String name) throws QSONException {
        Object val = get(name);
        Integer i = JsonValues.asInteger(val);
        if (i == null) {
            throw JsonValues.typeError(name, val, "int");
        }
        return i;
    }

    public long getLong(String name) throws QSONException {
        Object val = get(name);
        Long l = JsonValues.asLong(val);
        if (l == null) {
            throw JsonValues.typeError(name, val, "long");
        }
        return l;
    }

    public QSONArray getArray(String name) throws QSONException {
        Object val = get(name);
        QSONArray qa = QSONArray.wrap(val);
        if (qa == null) {
            throw JsonValues.typeError(name, val, "QSONArray");
        }
        return qa;
    }

    public QSONObject getObject(String name) throws QSONException {
        Object val = get(name);
        QSONObject qo = QSONObject.wrap(val);
        if (qo == null) {
            throw JsonValues.typeError(name, val, "QSONObject");
        }
        return qo;
    }

    public String getString(String name) throws QSONException {
        Object val = get(name);
        String str = JsonValues.asString(val);
        if (str == null) {
            throw JsonValues.typeError(name, val, "String");
        }
        return str;
    }

    /**
     * Uses containsKey, so it is true for a key mapped to null, which isNull also reports as true.
     */
    public boolean has(String name) {
        return values.containsKey(name);
    }

    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    /**
     * Returns the map's live key set, so removing from it removes entries from this object.
     */
    public Set<String> keySet() {
        return values.keySet();
    }

    public Iterator<String> keysIterator() {
        return values.keySet().iterator();
    }

    public int length() {
        return values.size();
    }

    /**
     * Returns null rather than an empty array when there are no keys; otherwise a snapshot copy of
     * the keys in map order.
     */
    public QSONArray names() {
        return values.isEmpty() ? null : new QSONArray(new ArrayList<String>(values.keySet()));
    }

    public Object opt(String name) {
        return values.get(name);
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        Boolean result = JsonValues.asBoolean(opt(name));
        return result == null ? defaultValue : result;
    }

    @Override
    public String toString() {
        return new String(QsonEncoder.create().encode(values));
    }

    public double optDouble(String name) {
        return optDouble(name, Double.NaN);
    }

    public double optDouble(String name, double defaultValue) {
        Double result = JsonValues.asDouble(opt(name));
        return result == null ? defaultValue : result;
    }


    public int optInt(String name) {
        return optInt(name, 0);
    }

    public int optInt(String name, int defaultValue) {
        Integer result = JsonValues.asInteger(opt(name));
        return result == null ? defaultValue : result;
    }

    public long optLong(String name) {
        return optLong(name, 0L);
    }

    public long optLong(String name, long defaultValue) {
        Long result = JsonValues.asLong(opt(name));
        return result == null ? defaultValue : result;
    }


    public QSONObject(Map copyFROM) {
        this(copyFROM, true);
    }

    /**
     * copy=true takes a shallow snapshot into a HashMap; copy=false adopts the given map, treated
     * unchecked as String-keyed.
     */
    private QSONObject(Map copyFrom, boolean copy) {
        if (copy) {
            values = new HashMap<String, Object>();
            values.putAll(copyFrom);
        } else {
            values = copyFrom;
        }
    }

    /**
     * ReaderUtils.readToCharArray turns the Reader into chars first, and an IOException is
     * rethrown as a QSONException carrying only its text. The decoded Map is adopted without
     * copying, and any other decoded type raises QSONException naming its class.
     */
    public QSONObject(Reader readFrom) throws QSONException {
        char[] chars;
        try {
            chars = ReaderUtils.readToCharArray(readFrom);
        } catch (IOException e) {
            throw new QSONException(e.toString());
        }
        QsonDecoder decoder = QsonDecoder.create(chars);
        Object object = decoder.readObject(Object.class);
        if (object instanceof Map) {
            values = (Map<String, Object>) object;
        } else {
            throw new QSONException(String.format("expected Map but %s", object.getClass().getName()));
        }
    }

    public QSONObject(char[] chars) throws QSONException {
        QsonDecoder decoder = QsonDecoder.create(chars);
        Object object = decoder.readObject(Object.class);
        if (object instanceof Map) {
            values = (Map<String, Object>) object;
        } else {
            throw new QSONException(String.format("expected Map but %s", object.getClass().getName()));
        }
    }

    public QSONObject(String json) throws QSONException {
        this(json.toCharArray());
    }

    /**
     * Copies only the listed names that have non-null values in the source, in the order given;
     * the values are shared, not deep-copied.
     */
    public QSONObject(QSONObject copyFrom, String[] names) throws QSONException {
        this();
        for (String name : names) {
            Object value = copyFrom.opt(name);
            if (value != null) {
                this.values.put(name, value);
            }
        }
    }
}
