/*
 * Describes one settable field for decoding: its wire name, an optional snake_case alias, its
 * declared class and its type resolved against the owning type. collectFields scans a class and
 * its superclasses by reflection. It builds a map from every name and alias to a FieldBinder,
 * which decoders use to write converted values into new instances through setValue.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.annotation.SerializedName;
import com.velreren.qson.codec.exception.CodecException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldBinder {

    private static final int IGNORED_MODIFIERS = Modifier.STATIC|Modifier.TRANSIENT;
    /**
     * Matched by equals, so only these exact classes count and their subclasses don't;
     * collectFields returns no field map for them.
     */
    private static final List<Type> SIMPLE_TYPES = new ArrayList<Type>();

    public final String name;
    public final List<String> aliases;
    public final Type genericType;
    /**
     * Declared class of the field, used for coercion and dispatch, while genericType keeps the
     * resolved generic form.
     */
    public final Class rawType;

    private final Field field;

    static {
        SIMPLE_TYPES.add(String.class);
        SIMPLE_TYPES.add(List.class);
        SIMPLE_TYPES.add(Map.class);
        SIMPLE_TYPES.add(Collection.class);
        SIMPLE_TYPES.add(Integer.class);
        SIMPLE_TYPES.add(Long.class);
        SIMPLE_TYPES.add(Float.class);
        SIMPLE_TYPES.add(Double.class);
        SIMPLE_TYPES.add(Boolean.class);
        SIMPLE_TYPES.add(Byte.class);
        SIMPLE_TYPES.add(Character.class);
    }


    private FieldBinder(Field field, Type resolvedType) {
        this.aliases = new ArrayList<String>();
        SerializedName name = field.getAnnotation(SerializedName.class);
        // An @SerializedName value replaces the Java field name as the key, and the alias is
        // derived from whichever name is chosen.
        if (name != null) {
            this.name=name.value();
        } else {
            this.name = field.getName();
        }
        // Only names with an uppercase letter get an alias, e.g. userName also answers to
        // user_name, while all-lowercase names have none.
        if (hasUpperCase(this.name)) {
            this.aliases.add(toSnakeCase(this.name));
        }
        this.field = field;
        this.rawType = field.getType();
        this.genericType = resolvedType;
    }

    static Map<String, FieldBinder> collectFields(Type objectType, Class targetClass) {
        // A null result means no fields can be bound: null inputs, the simple types above, and
        // abstract classes or interfaces, whose modifiers include ABSTRACT.
        if (objectType == null || targetClass == null) {
            return null;
        }


        if (SIMPLE_TYPES.contains(targetClass)) {
            return null;
        }
        //抽象类不收集字段，返回null
        if ((targetClass.getModifiers() & Modifier.ABSTRACT) != 0) {
            return null;
        }

        Map<String, FieldBinder> fieldMap = new HashMap<String, FieldBinder>();

        // Walk up the superclass chain of targetClass.
        for (Class<?> c = targetClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isExcluded(field)) continue;
                // Needed so that private fields can be written later in setValue.
                field.setAccessible(true);
                Type resolvedFieldType = TypeUtils2.resolveFieldType(field, objectType, targetClass);
                FieldBinder fieldBinder = new FieldBinder(field, resolvedFieldType);
                // Subclasses are scanned before their superclasses, and a later put wins. So a
                // superclass field with the same name or alias replaces the subclass entry.
                fieldMap.put(fieldBinder.name, fieldBinder);
                for (String alias : fieldBinder.aliases) {
                    fieldMap.put(alias, fieldBinder);
                }
            }
        }
        return fieldMap;
    }

    /**
     * Returns true if this field is static, transient or synthetic.
     */
    private static boolean isExcluded(Field field) {
        int modifiers = field.getModifiers();
        return ((modifiers & IGNORED_MODIFIERS) != 0) || field.isSynthetic();
    }

    /**
     * 一个字符串是否包含大写字符
     */
    private boolean hasUpperCase(String name) {
        boolean hasUpper = false;
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                hasUpper = true;
            }
        }

        return hasUpper;
    }

    /**
     * 把驼峰命名转成下划线命名
     */
    private String toSnakeCase(String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                // A leading capital is only lowercased, so Name gives name; each later capital
                // adds an underscore, so URLPath gives u_r_l_path.
                if (i == 0) {
                    builder.append(Character.toLowerCase(ch));
                } else {
                    builder.append("_").append(Character.toLowerCase(ch));
                }
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * 设置Field的值
     *
     * @param obj 属性对象
     */
    public void setValue(Object target, Object obj) {
        try {
            // coerceTo first converts the decoded value to the field's declared class. For
            // primitive fields the value passes unchanged and Field.set unboxes it. An
            // IllegalArgumentException from a type mismatch is not wrapped.
            field.set(target, TypeUtils2.coerceTo(obj, rawType));
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        }
    }

}
