/*
 * Decodes a QSON map into a new instance of a class by reflection. bindingFor returns the shared
 * binding for a class from a static cache; the cache starts with the primitive, boxed and String
 * bindings and gains one ReflectiveBinding per further class on first use. bind creates the object
 * with its no-arg constructor, then reads each key, finds its FieldBinder and picks how to read
 * the value from the field's declared class. Scalars and primitive arrays are read directly, typed
 * collections and object arrays through nested bindings, untyped maps and lists as plain values,
 * and other classes as nested objects.
 */
package com.velreren.qson.codec.bind.impl;

import com.velreren.qson.binary.QsonDecoder2;
import com.velreren.qson.codec.bind.Binding;
import com.velreren.qson.codec.bind.BindingArrays;
import com.velreren.qson.codec.exception.CodecException;
import com.velreren.qson.util.PrimitiveArrays;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectiveBinding implements Binding<Object> {

    /**
     * Read or written only inside the synchronized bindingFor after static setup, so each class
     * gets a single binding instance.
     */
    private final static Map<Class, Binding> BINDERS    = new HashMap<Class, Binding>();

    static {
        BINDERS.put(Integer.class, new IntegerBinding());
        BINDERS.put((Class) Integer.TYPE, new IntegerBinding());
        BINDERS.put(Long.class, new LongBinding());
        BINDERS.put((Class) Long.TYPE, new LongBinding());
        BINDERS.put(Float.class, new FloatBinding());
        BINDERS.put((Class) Float.TYPE, new FloatBinding());
        BINDERS.put(Double.class, new DoubleBinding());
        BINDERS.put((Class) Double.TYPE, new DoubleBinding());
        BINDERS.put(Boolean.class, new BooleanBinding());
        BINDERS.put((Class) Boolean.TYPE, new BooleanBinding());
        BINDERS.put(String.class, new StringBinding());
    }


    private final Class targetClass;
    private final Map<String, FieldBinder> fieldBindings;

    private ReflectiveBinding(Class targetClass) {
        this.targetClass = targetClass;
        // Passing the raw class as both owning type and class leaves type variables in field types
        // unresolved.
        fieldBindings = FieldBinder.collectFields(targetClass, targetClass);
    }

    /**
     * Returns true once a single decoder call has read the value and set it. On false nothing has
     * been read, and bind tries its other branches. Boxed arrays are read as primitive arrays and
     * then boxed.
     */
    private boolean bindField(Class targetType, QsonDecoder2 reader, FieldBinder fieldBinder, Object target) {
        if (targetType == String.class) {
            fieldBinder.setValue(target, reader.readString());
            return true;
        } else if (targetType == Integer.TYPE || targetType == Integer.class) {
            fieldBinder.setValue(target, reader.readInt());
            return true;
        } else if (targetType == Long.TYPE || targetType == Long.class) {
            fieldBinder.setValue(target, reader.readLong());
            return true;
        } else if (targetType == Float.TYPE || targetType == Float.class) {
            fieldBinder.setValue(target, reader.readFloat());
            return true;
        } else if (targetType == Double.TYPE || targetType == Double.class) {
            fieldBinder.setValue(target, reader.readDouble());
            return true;
        } else if (targetType == Boolean.TYPE || targetType == Boolean.class) {
            fieldBinder.setValue(target, reader.readBoolean());
            return true;
        } else if (targetType == String[].class) {
            fieldBinder.setValue(target, reader.readStringArray());
            return true;
        } else if (targetType == int[].class) {
            fieldBinder.setValue(target, reader.readIntArray());
            return true;
        } else if (targetType == long[].class) {
            fieldBinder.setValue(target, reader.readLongArray());
            return true;
        } else if (targetType == float[].class) {
            fieldBinder.setValue(target, reader.readFloatArray());
            return true;
        } else if (targetType == double[].class) {
            fieldBinder.setValue(target, reader.readDoubleArray());
            return true;
        } else if (targetType == boolean[].class) {
            fieldBinder.setValue(target, reader.readBooleanArray());
            return true;
        } else if (targetType == Integer[].class) {
            fieldBinder.setValue(target, PrimitiveArrays.toBoxedIntegers(reader.readIntArray()));
            return true;
        } else if (targetType == Long[].class) {
            fieldBinder.setValue(target, PrimitiveArrays.toBoxedLongs(reader.readLongArray()));
            return true;
        } else if (targetType == Float[].class) {
            fieldBinder.setValue(target, PrimitiveArrays.toBoxedFloats(reader.readFloatArray()));
            return true;
        } else if (targetType == Double[].class) {
            fieldBinder.setValue(target, PrimitiveArrays.toBoxedDoubles(reader.readDoubleArray()));
            return true;
        } else if (targetType == Boolean[].class) {
            fieldBinder.setValue(target, PrimitiveArrays.toBoxedBooleans(reader.readBooleanArray()));
            return true;
        }
        return false;
    }

    private static Object instantiate(Class clazz) {
        try {
            // Needs an accessible no-arg constructor; an abstract class or interface fails with
            // InstantiationException, wrapped as CodecException.
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        } catch (InstantiationException e) {
            throw new CodecException(e);
        }
    }

    private static Object instantiateFromCollection(Class clazz,Collection l) {
        Object obj = null;
        try {
            // getConstructor only finds a public constructor taking a Collection, e.g.
            // ArrayList(Collection); without one a CodecException is thrown.
            Constructor constructor = clazz.getConstructor(Collection.class);
            obj = constructor.newInstance(l);
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        } catch (InstantiationException e) {
            throw new CodecException(e);
        } catch (NoSuchMethodException e) {
            throw new CodecException(e);
        } catch (InvocationTargetException e) {
            throw new CodecException(e);
        }

        return obj;
    }

    /**
     * The check and insert share one lock. The constructor only collects fields and never calls
     * back here, so a class with a field of its own type is cached before any nested lookup asks
     * for it.
     */
    public static synchronized Binding bindingFor(Class targetClass) {
        Binding binding = BINDERS.get(targetClass);
        if (binding != null) {
            return binding;
        }

        binding = new ReflectiveBinding(targetClass);
        BINDERS.put(targetClass, binding);
        return binding;
    }

    @Override
    public Object bind(QsonDecoder2 reader, Object parent) {
        // The parent argument is not used; the new object is the target passed to every nested
        // binding.
        Object target = instantiate(targetClass);
        // Each iteration must consume one key and exactly one value, bound or skipped, so the
        // decoder stays aligned for the next key.
        int kvNum = reader.readMapLength();
        for (int i = 0; i < kvNum; i++) {
            FieldBinder binder = null;
            try {
                String key = reader.readString();
                binder = fieldBindings.get(key);
                // A key with no matching field or alias is skipped together with its whole value.
                if (binder == null) {
                    reader.skipValue();
                    continue;
                }

                Class fieldClass = binder.rawType;
                if (bindField(fieldClass, reader, binder, target)) {
                    continue;
                }
                if (Collection.class.isAssignableFrom(fieldClass)) {
                    // For List<Foo> this gives Foo. Object and wildcards come back null, and
                    // nested generics such as List<List<Foo>> give a non-Class type; both fall to
                    // the untyped readList below.
                    Type collTypeArg = TypeUtils2.resolveDeclaringType(binder.genericType, fieldClass);
                    if (collTypeArg instanceof Class<?> && !Object.class.equals(collTypeArg) && collTypeArg != null) {
                        //Collection范型支持
                        List list = BindingArrays.bindList(reader, bindingFor((Class) collTypeArg), target);
                        // A concrete declared class such as ArrayList is built from the bound
                        // list. For an interface or abstract class like List, the ArrayList from
                        // bindList is set directly.
                        if ((fieldClass.getModifiers() & Modifier.ABSTRACT) == 0) {
                            //不是抽象类，实例化对象
                            binder.setValue(target, instantiateFromCollection(fieldClass, list));
                        } else {
                            binder.setValue(target, list);
                        }

                    } else {
                        binder.setValue(target, reader.readList());
                    }
                } else if (Map.class.isAssignableFrom(fieldClass)) {
                    Type[] kvAt = TypeUtils2.resolveSupertypeArgs(binder.genericType, fieldClass);
                    // For Map<String, Integer> the value class is Integer, so the value is skipped
                    // and the field keeps its default. Map<String, Object>, Map<String, ?> or a
                    // nested generic value type is read as an untyped map.
                    if (kvAt[1] instanceof Class<?> && !Object.class.equals(kvAt[1]) && kvAt[1] != null) {
                        //值为具体类型的Map不绑定
                        reader.skipValue();
                    } else {
                        binder.setValue(target, reader.readMap());
                    }
                } else if (fieldClass.isArray()) {
                    // Arrays not handled by bindField, such as Foo[], bind each element with the
                    // component class's binding.
                    Type collTypeArg = fieldClass.getComponentType();
                    binder.setValue(target, BindingArrays.bindArray(reader, bindingFor((Class)collTypeArg), target, (Class) collTypeArg));
                } else {
                    // Any other class is read as a nested map through its own cached binding.
                    Binding typeBinder = bindingFor(binder.rawType);
                    binder.setValue(target, typeBinder.bind(reader, target));
                }
            } catch (CodecException e) {
                // Wrapping at each level builds a cause chain naming the class and field at every
                // depth, with null as the name when reading the key failed. Only CodecException is
                // wrapped here.
                String bindInfo = String.format("error bind %s#%s", target.getClass(), (binder == null ? "null" : binder.name));

                throw new CodecException(bindInfo,e);
            }
        }
        return target;
    }

}
