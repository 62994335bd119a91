/*
 * Converts QSON text into Java objects and Java objects into QSON text. Parsing turns the input
 * into a char array, wraps it in a QsonDecoder2 and passes it to a Binding chosen per class. That
 * Binding comes from BindingRegistry, or from ReflectiveBinding once useLegacyMode has been
 * called; arrays go through BindingArrays with their component type. Encoding creates a fresh
 * QsonEncoder on every call, so the legacy flag is the only state an instance holds. Instances
 * come from builder(), which always starts in non-legacy mode.
 */
package com.velreren.qson;

import com.velreren.qson.codec.bind.Binding;
import com.velreren.qson.codec.bind.BindingArrays;
import com.velreren.qson.codec.bind.BindingRegistry;
import com.velreren.qson.codec.bind.impl.ReflectiveBinding;
import com.velreren.qson.binary.QsonDecoder2;
import com.velreren.qson.binary.QsonEncoder;
import com.velreren.qson.binary.TypeTags;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Arrays;

public class QSON {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A new encoder per call means write, toChars and toJson share nothing between calls.
     */
    private QsonEncoder codec() {
        return QsonEncoder.create();
    }

    private boolean legacy;

    /**
     * Changes this instance for good. Every later parse uses ReflectiveBinding on the full class
     * (or an array's component type) instead of the registry.
     */
    @Deprecated
    public QSON useLegacyMode() {
        legacy = true;
        return this;
    }

    // true when the first two chars match the binary header
    static public boolean hasMagicHeader(String json) {
        // More than two chars are required, so a string holding only the two header chars, or
        // fewer, returns false.
        return json != null && json.length() > 2 && Arrays.equals(new char[]{json.charAt(0), json.charAt(1)}, TypeTags.BINARY_HEADER);
    }

    public <T> T parse(String json, Class<T> tClass) {
        char[] json2 = json.toCharArray();
        return parseChars(json2, tClass);
    }

    public <T> T parseGeneric(String json, Type type) {
        char[] json2 = json.toCharArray();
        return parseCharsGeneric(json2, type);
    }

    public <T> T parseChars(char[] chars, Class<T> tClass) {
        // For arrays, the registry binding is looked up by component type. Legacy mode instead
        // binds the component type reflectively.
        if (tClass.isArray()) {
            Class<?> cls = tClass.getComponentType();
            if (cls == null) {
                throw new IllegalStateException(tClass + " is array but not componentType");
            }
            Binding bind = legacy ? ReflectiveBinding.bindingFor(cls) : BindingRegistry.getBinding(cls);
            Object o = BindingArrays.bindArray(new QsonDecoder2(chars), bind, null, cls);
            return (T) o;
        }
        Binding bind = legacy ? ReflectiveBinding.bindingFor(tClass) : BindingRegistry.getBinding(tClass);
        // The cast to T is unchecked because of erasure; the second argument to bind is null here,
        // as it is in the array path.
        return (T) bind.bind(new QsonDecoder2(chars), null);
    }

    public <T> T parseCharsGeneric(char[] chars, Type type) {
        // Only plain Class types are handled; a ParameterizedType such as List<String> throws
        // UnsupportedOperationException.
        if (!(type instanceof Class)) {
            throw new UnsupportedOperationException("not support yet");
        }
        return parseChars(chars, (Class<T>) type);
    }

    public void write(Object object, Writer writer) throws IOException {
        codec().writeTo(object, writer);
    }

    public char[] toChars(Object object) {
        return codec().encode(object);
    }

    public String toJson(Object object) {
        char[] chars = toChars(object);
        return new String(chars);
    }

    public static class Builder {
        private Builder() {
        }

        public QSON build() {
            return new QSON();
        }
    }
}
