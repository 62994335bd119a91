/*
 * Wraps one shared Gson instance. Both parse methods log parse failures and return null instead of
 * throwing.
 */
package org.velreren.video.qyskin.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.velreren.basecore.utils.ExceptionUtils;

public class JsonUtils {
    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.logException(e);
        }
        return null;
    }

    public static <T> T fromJsonType(String json, Type cls) {
        try {
            // This also catches the broader JsonParseException, so any Gson parse failure returns
            // null.
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.logException(e);
        } catch (JsonParseException e) {
            ExceptionUtils.logException(e);
        }
        return null;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
