/*
 * Gathers the non-null field values of an object, with their wire names, for encoding. It reads
 * every non-static, non-transient, non-synthetic field of the object's class and its superclasses,
 * subclass first. It keeps one list entry per field, so equal names from different classes both
 * appear.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.annotation.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象中非空字段的名称和值
 *
 */
public class FieldEntry {

    private static final int IGNORED_MODIFIERS = Modifier.STATIC | Modifier.TRANSIENT;

    public final String name;

    public final Object value;

    private FieldEntry(Field field, Object obj) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        if (name != null) {
            this.name = name.value();
        } else {
            this.name = field.getName();
        }

        this.value = obj;
    }

    public static List<FieldEntry> collectFieldEntries(Object obj) throws IllegalAccessException {
        Class entityClass = obj.getClass();

        List<FieldEntry> entries = new ArrayList<FieldEntry>();

        // Walk up the superclass chain of the object's class.
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isExcluded(field)) continue;
                // Lets get read private fields; an IllegalAccessException still reaches the
                // caller.
                field.setAccessible(true);

                Object value = field.get(obj);
                // Besides nulls, a field that refers to the object itself is dropped.
                if (value != obj && value != null) {
                    entries.add(new FieldEntry(field, value));
                }
            }
        }
        return entries;
    }

    /**
     * Returns true if this field is static, transient or synthetic.
     */
    private static boolean isExcluded(Field field) {
        int modifiers = field.getModifiers();
        return ((modifiers & IGNORED_MODIFIERS) != 0) || field.isSynthetic();
    }

}
