/*
 * Holds user-registered Bindings keyed by raw class and falls back to ReflectiveBinding's cached
 * reflective bindings when none is registered. Generic types are reduced to their raw class first,
 * so List<Foo> and List<Bar> share one entry.
 */
package com.velreren.qson.codec.bind;

import com.velreren.qson.codec.bind.impl.ReflectiveBinding;
import com.velreren.qson.codec.bind.impl.TypeUtils2;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BindingRegistry {
    private static HashMap<Class, Binding> bindings;

    static {
        bindings = new HashMap<Class, Binding>();
    }

    public static void clearBindings() {
        // Only this map is cleared; bindings already cached inside ReflectiveBinding stay.
        bindings.clear();
    }

    public static <T> Binding<T> getBinding(Type type) {
        Class actualClass = (type instanceof Class) ? (Class<?>) type : TypeUtils2.rawClassOf(type);
        Binding binding = bindings.get(actualClass);
        if (binding != null) {
            return binding;
        }
        return ReflectiveBinding.bindingFor(actualClass);
    }

    public static <T> void registerBinding(Class<T> clazz, Binding<T> binding) {
        bindings.put(clazz, binding);
    }
}
