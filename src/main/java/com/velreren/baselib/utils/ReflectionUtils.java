package com.velreren.baselib.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes fields of an object (or the static fields of a class) by name, private ones and those of
 * super classes included: {@code ReflectionUtils.on(obj).get("mField")}. Failures throw {@link ReflectException}.
 */
public class ReflectionUtils {

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }

    private final Object object;
    private final Class<?> type;

    protected ReflectionUtils(Object object, Class<?> type) {
        this.object = object;
        this.type = type;
    }

    public static ReflectionUtils on(Object object) {
        return new ReflectionUtils(object, object == null ? Object.class : object.getClass());
    }

    public static ReflectionUtils onClass(String className) {
        try {
            return new ReflectionUtils(null, Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /** Short form of {@link #on(Object)}. */
    public static ReflectionUtils A(Object object) {
        return on(object);
    }

    private Field field(String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The value of the named field. */
    public Object get(String name) {
        try {
            return field(name).get(object);
        } catch (ReflectiveOperationException e) {
            throw new ReflectException(e);
        }
    }

    /** Short form of {@link #get(String)}. */
    public Object r(String name) {
        return get(name);
    }

    public ReflectionUtils set(String name, Object value) {
        try {
            field(name).set(object, value);
            return this;
        } catch (ReflectiveOperationException e) {
            throw new ReflectException(e);
        }
    }

    /** Short form of {@link #set(String, Object)}. */
    public ReflectionUtils H(String name, Object value) {
        return set(name, value);
    }
}
