/*
 * Wraps fastjson for converting objects to and from JSON strings.
 */
package com.velreren.youxi.common.json;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

/**
 * Json相关工具类
 */
public class JsonUtils {

    public static String toJsonString(Object obj) {
        // A null object becomes an empty string, not the JSON literal null.
        if (obj == null) {
            return "";
        }

        return JSON.toJSONString(obj);
    }

    public static <T> T parseObject(@NonNull String content, Class<T> cls) {
        return JSON.parseObject(content, cls);
    }
}
