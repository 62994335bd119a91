package org.velreren.net.convert;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Converters for the plain result types: String and Object (the body as text), JSONObject and
 * byte[]. Other types are left to the factories added on the builder.
 */
public class DefaultConvertFactory extends ConvertFactory {

    public static DefaultConvertFactory create() {
        return new DefaultConvertFactory();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IResponseConvert<T> createConverter(Class<T> rawType) {
        if (rawType == String.class || rawType == Object.class) {
            return (IResponseConvert<T>) new ResponseConverter<String>() {
                @Override
                public String convert(byte[] data, String encoding) throws IOException {
                    return new String(data, encoding);
                }
            };
        }
        if (rawType == JSONObject.class) {
            return (IResponseConvert<T>) new ResponseConverter<JSONObject>() {
                @Override
                public JSONObject convert(byte[] data, String encoding) throws IOException {
                    try {
                        return new JSONObject(new String(data, encoding));
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
            };
        }
        if (rawType == byte[].class) {
            return (IResponseConvert<T>) new ResponseConverter<byte[]>() {
                @Override
                public byte[] convert(byte[] data, String encoding) {
                    return data;
                }
            };
        }
        return null;
    }
}
