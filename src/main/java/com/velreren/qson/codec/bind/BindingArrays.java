/*
 * Helpers that read a counted QSON list or map from the decoder and bind every element with one
 * Binding, passing the same target to each call. Each element binding must consume exactly one
 * value so the next read lines up.
 */
package com.velreren.qson.codec.bind;

import com.velreren.qson.binary.QsonDecoder2;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binding数组和集合的实用方法
 */
public class BindingArrays {

    public static <T> List<T> bindList(QsonDecoder2 reader, Binding<T> binder, Object target) {
        int length = reader.readListLength();
        List<T> list = new ArrayList<T>(length);
        for (int i = 0; i < length; i++) {
            list.add(binder.bind(reader, target));
        }
        return list;
    }

    public static <T> Map<String, T> bindMap(QsonDecoder2 reader, Binding<T> binder, Object target) {
        int length = reader.readMapLength();
        // Capacity is sized so that length entries fit under the 0.75 load factor, e.g. 3 entries
        // give Math.round(3 / 0.75) = 4. A repeated key keeps its first position but takes its
        // last value.
        Map<String, T> map = new LinkedHashMap<String, T>(Math.round(length / 0.75f), 0.75f);
        for (int i = 0; i < length; i++) {
            map.put(reader.readString(), binder.bind(reader, target));
        }
        return map;
    }

    public static <T> Object bindArray(QsonDecoder2 reader, Binding<T> binder, Object target, Class<T> type) {
        int length = reader.readListLength();
        // type must be a reference class, because the new array is cast to Object[].
        Object[] array = (Object[]) Array.newInstance(type, length);
        for (int i = 0; i < length; i++) {
            array[i] = binder.bind(reader, target);
        }
        return array;
    }

}
