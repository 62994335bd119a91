/*
 * Type helpers for binding. coerceTo converts a decoded value to a field's declared class, and the
 * other methods wrap Gson's $Gson$Types to find raw classes, collection element types, map key and
 * value types and resolved field types. Lookups other than field resolution are memoized in
 * synchronized maps keyed by the input type. Element, key and value types of Object or wildcards
 * are reported as null, so callers treat them as untyped.
 */
package com.velreren.qson.codec.bind.impl;

import com.google.gson.internal.$Gson$Types;
import com.velreren.qson.codec.exception.CodecException;
import com.velreren.qson.util.PrimaryTypeConverter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TypeUtils2 {

    /**
     * Each cache is checked and then filled in separate calls, so two threads may compute the same
     * entry and the later put replaces the earlier one.
     */
    private static final Map<Type, Class> classCache = Collections.synchronizedMap(new HashMap<Type, Class>());

    private static final Map<Type, Type> typeCache = Collections.synchronizedMap(new HashMap<Type, Type>());

    private static final Map<Type, Type> elementTypeCache = Collections.synchronizedMap(new HashMap<Type, Type>());

    private static final Map<Type, Type[]> arrayTypeCache = Collections.synchronizedMap(new HashMap<Type, Type[]>());

    public static Object coerceTo(Object obj, Class targetClass) {
        if (targetClass==null){
            return obj;
        }

        // Primitive targets get the value unchanged and rely on Field.set to unbox it.
        if (targetClass.isPrimitive()) {
            return obj;
        } else if (targetClass == String.class) {
            return PrimaryTypeConverter.toStringValue(obj);
        } else if (targetClass == Integer.class) {
            return PrimaryTypeConverter.toInteger(obj);
        } else if (targetClass == Long.class) {
            return PrimaryTypeConverter.toLong(obj);
        } else if (targetClass == Float.class) {
            return PrimaryTypeConverter.toFloat(obj);
        } else if (targetClass == Double.class) {
            return PrimaryTypeConverter.toDouble(obj);
        } else if (targetClass == Boolean.class) {
            return PrimaryTypeConverter.toBoolean(obj);
        } else if (targetClass == Byte.class) {
            return PrimaryTypeConverter.toByte(obj);
        } else if (targetClass == Character.class) {
            return PrimaryTypeConverter.toCharacter(obj);
        }else {
            // Any other class accepts the value only if it already is an instance; Class.cast
            // passes null through, and a mismatch becomes CodecException.
            try {
                return targetClass.cast(obj);
            } catch (ClassCastException e) {
                throw new CodecException(e);
            }
        }
    }
    
    public static Object coerceToType(Object obj, Type targetType){
        return coerceTo(obj, rawClassOf(targetType));
    }

    public static Type canonicalType(Type type) {
        if (type == null) {
            return null;
        }
        // The raw Gson result is what gets cached; nullIfObject is applied on each return.
        Type target = typeCache.get(type);
        if (target != null) {
            return nullIfObject(target);
        }
        target = $Gson$Types.canonicalize(type);
        typeCache.put(type, target);
        return nullIfObject(target);
    }

    public static Type resolveDeclaringType(Type type, Class supertype) {
        if (type == null) {
            return null;
        }
        // Cached by type alone, so the supertype passed on the first call for a type decides later
        // results.
        Type target = elementTypeCache.get(type);
        if (target != null) {
            return nullIfObject(target);
        }
        target = $Gson$Types.getCollectionElementType(type, supertype);
        elementTypeCache.put(type, target);
        return nullIfObject(target);
    }

    public static Type[] resolveSupertypeArgs(Type type, Class supertype) {
        if (type == null) {
            // A null type gives two nulls, which callers read as an untyped key and value.
            return new Type[]{null, null};
        }
        Type[] target = arrayTypeCache.get(type);
        if (target != null) {
            return target;
        }
        target = $Gson$Types.getMapKeyAndValueTypes(type, supertype);
        target[0] = nullIfObject(target[0]);
        target[1] = nullIfObject(target[1]);
        // The cached array itself is returned to every later caller, so callers must not modify
        // it.
        arrayTypeCache.put(type, target);
        return target;
    }

    public static Class rawClassOf(Type type) {
        if (type == null) {
            return null;
        }
        Class target = classCache.get(type);
        if (target != null) {
            return target;
        }
        target = $Gson$Types.getRawType(type);
        classCache.put(type, target);
        return target;
    }

    public static boolean isAbstractClass(Class type) {
        // Interfaces also report as abstract here.
        return Modifier.isAbstract(type.getModifiers());
    }

    private static Type nullIfObject(Type type) {
        // Object and wildcards such as ? extends Foo both mean no specific type, e.g. List<?>
        // yields a null element type.
        return (Object.class.equals(type) || type instanceof WildcardType) ? null : type;
    }

    public static Type resolveFieldType(Field field, Type objectType, Class objectRawType) {
        // Substitutes type variables using objectType, e.g. a field T in Box<String> resolves to
        // String; this result is not cached.
        return $Gson$Types.resolve(objectType, objectRawType, field.getGenericType());
    }

}
