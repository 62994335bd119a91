package org.velreren.net.annotation;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.velreren.net.Request;

/**
 * Builds the request for a method of an API interface: the method's name is the path under the
 * interface's base URL, a Map argument gives the query parameters, and the method returns the
 * Request, typed by its type argument, for the caller to send.
 */
public class ApiInvoker {

    @SuppressWarnings("unchecked")
    public static Object invoke(Method method, Object[] args, String baseUrl) {
        Type returnType = method.getGenericReturnType();
        if (!(returnType instanceof ParameterizedType)
                || ((ParameterizedType) returnType).getRawType() != Request.class
                || !(((ParameterizedType) returnType).getActualTypeArguments()[0] instanceof Class)) {
            throw new IllegalArgumentException("API method " + method.getName() + " must return Request<T> of a class T");
        }
        Class<Object> resultType = (Class<Object>) ((ParameterizedType) returnType).getActualTypeArguments()[0];
        String url = baseUrl.endsWith("/") ? baseUrl + method.getName() : baseUrl + "/" + method.getName();
        Request.Builder<Object> builder = new Request.Builder<Object>().url(url);
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Map) {
                    builder.addParams((Map<String, String>) arg);
                }
            }
        }
        return builder.build(resultType);
    }
}
