/*
 * Retrofit converter factory that hands every response type to GsonResponseConverter, sharing one
 * Gson. It overrides no request body converter, so the base Factory returns null there and
 * Retrofit uses other registered factories for request bodies.
 */
package com.velreren.youxi.common.nhttp;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static JsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static JsonConverterFactory create(Gson gson) {
        return new JsonConverterFactory(gson);
    }

    private JsonConverterFactory(Gson gson) {
        // Rejects a null Gson when the factory is built rather than at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                      Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseConverter<>(gson,type);
    }

}
