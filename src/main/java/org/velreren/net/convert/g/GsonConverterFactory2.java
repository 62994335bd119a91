/*
 * Supplies Gson-backed response converters for each target class, built from the Gson instance
 * handed to create.
 */
package org.velreren.net.convert.g;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.velreren.net.convert.ConvertFactory;
import org.velreren.net.convert.IResponseConvert;

public class GsonConverterFactory2 extends ConvertFactory
{
    private Gson gson;

    private GsonConverterFactory2(Gson mGson)
    {
        gson = mGson;
    }

    /**
     * The constructor is private, so this is the only way to get an instance.
     */
    public static GsonConverterFactory2 create(Gson mGson)
    {
        return new GsonConverterFactory2(mGson);
    }

    @Override
    public <T> IResponseConvert<T> createConverter(@NonNull Class<T> rawType)
    {
        // No converter is produced for String, Object or JSONObject; callers get null for these
        // three types.
        if (rawType == String.class || rawType == Object.class || rawType == JSONObject.class) {
            return null;
        }
        return new GsonResponseConverter<T>(gson, gson.getAdapter(rawType));
    }
}
