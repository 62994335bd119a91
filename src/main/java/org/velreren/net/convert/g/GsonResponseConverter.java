/*
 * Turns a raw response body into an object of type T by decoding the bytes with a named charset
 * and reading them through a Gson TypeAdapter.
 */
package org.velreren.net.convert.g;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.velreren.net.Logger2;
import org.velreren.net.convert.ResponseConverter;

public class GsonResponseConverter<T> extends ResponseConverter<T>
{
    private Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonResponseConverter(Gson mGson, TypeAdapter<T> adapter)
    {
        gson = mGson;
        this.adapter = adapter;
    }

    @Override
    public T convert(byte[] data, String encodeType) throws IOException
    {
        // A null or zero-length body yields null instead of a parse error.
        if (data == null || data.length == 0) {
            Logger2.log("Empty response, return null.");
            return null;
        }
        // encodeType is a charset name; InputStreamReader rejects an unknown name with
        // UnsupportedEncodingException, which is an IOException.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(data), encodeType));
        return adapter.read(jsonReader);
    }
}
