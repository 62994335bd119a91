package com.velreren.youxi.common.utils;

import android.text.TextUtils;

import com.velreren.youxi.common.constants.Separators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Keys picked from a map, joined into one text.
 */
public class CollectionHelper {
    public static <K, V> List<K> getKeysByValue(Map<K, V> map, V value) {
        List<K> keys = new ArrayList<>();
        for (Map.Entry<K, V> e : map.entrySet()) {
            if (value == null ? e.getValue() == null : value.equals(e.getValue())) {
                keys.add(e.getKey());
            }
        }
        return keys;
    }

    public static String join(Collection<?> items) {
        return TextUtils.join(Separators.SEPARATOR_COMMA, items);
    }
}
