/*
 * Deprecated counterpart of BindingRegistry for ObjectBinder. Lookups use the raw class. When
 * nothing is registered, a new ReflectiveObjectBinder is built from the full type on every call,
 * so its field types are resolved against that type's arguments and the reflective field scan is
 * repeated each time.
 */
package com.velreren.qson.codec.bind;

import com.velreren.qson.codec.bind.impl.ReflectiveObjectBinder;
import com.velreren.qson.codec.bind.impl.TypeUtils2;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 维护QSONObjectBinder-Java类的映射关系
 */
@Deprecated
public class ObjectBinderRegistry {

    private static HashMap<Class, ObjectBinder> binders ;
    static {
        binders = new HashMap<Class, ObjectBinder>();
    }

    public static void clearBinders() {
        binders.clear();
    }

    public static <T> ObjectBinder<T> getBinder(Type type) {
        Class actualClass = (type instanceof Class)?(Class<?>)type: TypeUtils2.rawClassOf(type);

        ObjectBinder objectBinder = binders.get(actualClass);
        if (objectBinder != null) {
            return objectBinder;
        }

        return (ObjectBinder<T>) new ReflectiveObjectBinder(type);
    }

    public static <T> void registerBinder(Class<T> clazz, ObjectBinder<T> binder) {
        binders.put(clazz, binder);
    }
}
