/*
 * Deprecated ObjectBinder that works by reflection. createTarget makes an instance through the
 * no-arg constructor, set writes a decoded value into the field named by the key with type
 * coercion, and getType tells the caller which type to decode for a key. Field types are resolved
 * against the full type given, so for Box<String> a field declared as T reports String.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.codec.bind.ObjectBinder;
import com.velreren.qson.codec.exception.CodecException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 反射实现
 */
@Deprecated
public class ReflectiveObjectBinder implements ObjectBinder<Object> {

    private Class targetClass;
    private Map<String, FieldBinder> fieldBindings;

    public ReflectiveObjectBinder(Type targetType) {
        targetClass = TypeUtils2.rawClassOf(targetType);
        fieldBindings = FieldBinder.collectFields(targetType, targetClass);
    }

    @Override
    public Object createTarget(int fieldCount) {
        try {
            return targetClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        } catch (InstantiationException e) {
            throw new CodecException(e);
        }
    }

    //bindings中不存在的字段忽略
    @Override
    public void set(Object target, String key, Object value) {
        FieldBinder fieldBinder = fieldBindings.get(key);
        if (fieldBinder != null) {
            fieldBinder.setValue(target, value);
        }
    }

    @Override
    public Type getType(String key) {
        FieldBinder fieldBinder = fieldBindings.get(key);
        return fieldBinder != null ? fieldBinder.genericType : null;
    }
}
