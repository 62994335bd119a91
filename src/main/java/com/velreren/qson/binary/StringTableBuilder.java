/*
 * Builds a table of frequently repeated strings from an object graph so that they can be referred
 * to by index. build walks maps, collections, arrays, and QSON and org.json containers. For any
 * other object it walks the reflected fields, counting each string value, map key and field name.
 * Strings seen at least MIN_FREQUENCY times are then added in order of descending count, so the
 * most frequent get the lowest indexes. Counts and the table persist across calls, so reset must
 * run before building for another object.
 */
package com.velreren.qson.binary;

import com.velreren.qson.codec.bind.impl.FieldEntry;
import com.velreren.qson.codec.exception.CodecException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.velreren.qson.assist.QSONArray;
import com.velreren.qson.assist.QSONObject;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     String索引表：用于按照字符串出现的次数降序排列字符串，使用紧凑的索引表示相同的字符串，最大支持55296个字符串
 * </pre>
 */
class StringTableBuilder {
    private static final int MIN_FREQUENCY = 4;
    private static final int MAX_CHAR_LENGTH = 0xD7FF;
    private static final int MAX_TABLE_SIZE = 0xD7FF;

    /**
     * The table in index order; position i is the index that indexOf returns.
     */
    private final ArrayList<String> strings;
    /**
     * Reverse lookup from a string to its position in strings, filled only by build.
     */
    private final HashMap<String, Integer> indexes;
    /**
     * Occurrence counts gathered by collectStrings, keyed by text.
     */
    private final HashMap<String, StringCount> counts;

    StringTableBuilder() {
        strings = new ArrayList<>();
        indexes = new HashMap<>();
        counts = new HashMap<>();
    }

    void reset() {
        strings.clear();
        indexes.clear();
        counts.clear();
    }

    void build(Object object) {
        collectStrings(object);

        List<StringCount> values = new ArrayList<>(this.counts.values());
        // Sorts by count, highest first; ties keep HashMap iteration order, so their relative
        // indexes are not fixed.
        Collections.sort(values, new Comparator<StringCount>() {
            @Override
            public int compare(StringCount o1, StringCount o2) {
                return o2.count - o1.count;
            }
        });
        for (int idx = 0; idx < values.size(); idx++) {
            final StringCount sc = values.get(idx);
            // Because the list is sorted, the first entry below MIN_FREQUENCY ends the loop, e.g.
            // counts 9, 5, 3 keep only the first two.
            if (sc.count < MIN_FREQUENCY) {
                break;
            }
            // idx counts sorted positions, including skipped long strings, so at most
            // MAX_TABLE_SIZE + 1 entries are added.
            if (idx > MAX_TABLE_SIZE) {
                break;
            }
            // Overlong strings are left out of the table but do not stop the scan.
            if (sc.text.length() > MAX_CHAR_LENGTH) {
                continue;
            }

            this.indexes.put(sc.text, this.strings.size());
            this.strings.add(sc.text);
        }
    }

    List<String> getStrings() {
        return Collections.unmodifiableList(strings);
    }

    String getString(int idx) {
        return strings.get(idx);
    }

    /**
     * Appends without touching indexes, so indexOf returns -1 for strings added this way while
     * getString still finds them.
     */
    void addStrings(List<String> temps) {
        this.strings.addAll(temps);
    }

    int indexOf(String key) {
        Integer index = this.indexes.get(key);
        return index != null ? index : -1;
    }

    int size() {
        return strings.size();
    }

    private void collectStrings(Object object) {
        if (object == null) {
            return;
        }

        if (object instanceof Number ||
                object instanceof Boolean ||
                object instanceof Character) {
            return;
        }

        if (object instanceof String) {
            String val = (String) object;
            countString(val);
            return;
        }
        if (object instanceof Map) {
            Map map = (Map) object;
            for (Object m : map.entrySet()) {
                Map.Entry e = (Map.Entry) m;
                // Keys are counted by toString, so a non-string key such as Integer 7 counts as
                // "7".
                countString(e.getKey().toString());
                collectStrings(e.getValue());
            }
            return;
        }
        if (object instanceof Collection) {
            Collection col = (Collection) object;
            for (Object c : col) {
                collectStrings(c);
            }
            return;
        }

        // Arrays are tested after Map and Collection and read reflectively, so primitive arrays
        // are walked too; their boxed elements add nothing.
        Class<?> cls = object.getClass();
        if (cls.isArray()) {
            int len = Array.getLength(object);
            for (int i = 0; i < len; i++) {
                collectStrings(Array.get(object, i));
            }
            return;
        }
        if (object instanceof QSONObject) {
            QSONObject o = (QSONObject) object;
            for (Iterator<String> i = o.keysIterator(); i.hasNext(); ) {
                String key = i.next();
                countString(key);
                collectStrings(o.opt(key));
            }
            return;
        }
        if (object instanceof QSONArray) {
            QSONArray array = (QSONArray) object;
            for (int i = 0; i < array.length(); i++) {
                collectStrings(array.opt(i));
            }
            return;
        }
        if (object instanceof JSONObject) {
            JSONObject o = (JSONObject) object;
            for (Iterator<String> i = o.keys(); i.hasNext(); ) {
                String key = i.next();
                countString(key);
                collectStrings(o.opt(key));
            }
            return;
        }
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            for (int i = 0; i < array.length(); i++) {
                collectStrings(array.opt(i));
            }
            return;
        }

        // Any other object falls back to its field entries: each field name is counted and its
        // value walked recursively. A reflective access failure is wrapped in CodecException.
        List<FieldEntry> fields;
        try {
            fields = FieldEntry.collectFieldEntries(object);
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        }
        for (FieldEntry field : fields) {
            countString(field.name);
            collectStrings(field.value);
        }
    }

    /**
     * Creates the counter on first sight, so a string seen once has count 1.
     */
    private void countString(String key) {
        StringCount sc = this.counts.get(key);
        if (sc == null) {
            this.counts.put(key, sc = new StringCount(key));
        }
        sc.count++;
    }

    private static class StringCount {
        private int count;
        private String text;

        StringCount(String text) {
            this.text = text;
        }
    }
}
