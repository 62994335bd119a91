package com.velreren.baselib.utils;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    public ReflectionUtils set(String name, Object value) {
        try {
            field(name).set(object, value);
            return this;
        } catch (ReflectiveOperationException e) {
            throw new ReflectException(e);
        }
    }

    private Method method(String name, Object[] args) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** The boxed type of a primitive parameter type, which is what a passed argument is. */
    private static Class<?> wrap(Class<?> t) {
        return t.isPrimitive() ? MethodType.methodType(t).wrap().returnType() : t;
    }

    /** Calls the named method, private ones and those of super classes included, and returns its result. */
    public Object call(String name, Object... args) {
        try {
            return method(name, args).invoke(object, args);
        } catch (ReflectiveOperationException e) {
            throw new ReflectException(e);
        }
    }
}
