/*
 * Thin wrapper over fastjson that serializes objects and parses either a single object or a list
 * of a given bean class.
 */
package com.velreren.youxi.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

public class JsonUtils {
    static {
        // Set once when the class loads, before any of these methods can run, to switch fastjson's
        // type handling to its JavaBean-compatible mode.
        TypeUtils.compatibleWithJavaBean = true;
    }
    private static final String TAG = JsonUtils.class.getSimpleName();

    public static String toJson(Object obj) throws HttpException {

        return JSON.toJSONString(obj);
    }

    public static <T> T fromJson(String json, Class<T> beanClass) throws HttpException {

        return JSON.parseObject(json, beanClass);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> beanClass) throws HttpException {

        return JSON.parseArray(json, beanClass);
    }
}
