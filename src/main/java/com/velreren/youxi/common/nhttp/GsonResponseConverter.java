/*
 * Retrofit response converter that reads the body as a string. It throws ApiException(100) when
 * that string is empty or when it parses to a null ApiResponse, and otherwise parses the same
 * string again into the requested type.
 */
package com.velreren.youxi.common.nhttp;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.velreren.youxi.common.nhttp.f.ApiResponse;

class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the text is kept in response and reused for both parses.
        String response = value.string();
        if (response == null || response.length() < 1) {
            throw new ApiException(100);
        }

        String result = "response>>" + response;

        // 是否来自服务器的有效数据
        ApiResponse apiResponse = gson.fromJson(response, ApiResponse.class);
        if (apiResponse == null) {
            throw new ApiException(100);
        }


        return (T) gson.fromJson(response, type);
    }
}
