/*
 * Signs request parameters before a request is sent: each parameter map goes to SignUtils.signMap
 * together with the request URL, and the signed map is put back on the request. POST and PUT
 * bodies of type JsonRequestBody are parsed from JSON, signed and resent as an encoded form body.
 * Other POST bodies are read as text, split into key=value pairs, signed and resent as a form
 * body, falling back to the original body when nothing results. GET URLs are rebuilt through
 * UrlUtils.buildUrlFromMap with an empty map, and DELETE and other methods pass through unchanged.
 */
package com.velreren.youxi.common.nhttp.g;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.http.UrlUtils;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.nhttp.f.JsonRequestBody;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.SignUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 统一封装 签名 的参数
 */
public class ParamsInterceptor implements Interceptor {

    /**
     * Compared with equals against Request.method(), so the match is case-sensitive.
     */
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_PUT = "PUT";
    private static final String METHOD_DELETE = "DELETE";

    /**
     * Serializes a body through an okio Buffer as UTF-8 text. A null body gives "", and a write
     * failure gives a fixed message with no '=' in it, which parseParamString turns into no pairs.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Returns null for a null or empty map. Every value must be a String, since each one is cast
     * before being added to the form.
     */
    private String mapToFormString(Map<String, Object> requestParamsMap){
        String formString = null;
        if (CollectionUtils.isMapNotEmpty(requestParamsMap)) {
            FormBody.Builder builder = new FormBody.Builder();
            String key = null;
            for (Iterator iterator = requestParamsMap.keySet().iterator(); iterator.hasNext();) {
                key = (String) iterator.next();
                // Null keys are skipped, since a form field needs a name.
                if (key == null) {
                    // do nothing
                } else {
                    builder.add(key, (String)requestParamsMap.get(key));
                }
            }
            // FormBody percent-encodes names and values, so the result is form-encoded text in the
            // a=1&b=2 style.
            formString = bodyToString(builder.build());
        }
        return formString;
    }

    /**
     * 添加签名参数
     *
     * @param builder url Builder
     * @return 添加后的
     */
    private HttpUrl appendExtraQueryParams(@NonNull HttpUrl.Builder builder) {
        // query params
        HttpUrl build = builder.build();
        Map<String, Object> queryParamsMap = new HashMap<>();// 原始参数
        Set<String> parameterNames = build.queryParameterNames();
        for (String queryParameterName : parameterNames) {
            queryParamsMap.put(queryParameterName, build.queryParameter(queryParameterName));
        }
        String url = build.url().toString();
        // 签名
        Map<String, Object> paramFinaledMap = SignUtils.signMap(queryParamsMap, url);
        for (String key : paramFinaledMap.keySet()) {
            if (key == null) {
                // 不能为空
            } else {
                builder.addEncodedQueryParameter(key, (String) paramFinaledMap.get(key));
            }
        }
        return builder.build();
    }

    /**
     * Splits "a=1&b=&c=x=y" into {a=1}: only pieces that split into exactly two parts survive,
     * because String.split drops the trailing empty piece of "b=" and "c=x=y" gives three parts.
     * Values stay percent-encoded as they were in the text, and bodyContent must not be null.
     */
    private Map<String, Object> parseParamString(String bodyContent) {
        Map<String, Object> map = new HashMap<String, Object>();
        String[] strPamAttr = bodyContent.split("&");
        for (String s : strPamAttr) {
            String[] split = s.split("=");
            if (split != null && split.length == 2) {
                map.put(split[0], split[1]);
            }
        }
        return map;
    }

    /**
     * A null result from the JSON parser is replaced by an empty map, so signing still runs and
     * the signed entries are still sent.
     */
    private RequestBody buildEncodedFormBody(@NonNull HttpUrl.Builder builder, @NonNull String content) {
        HashMap<String, Object> fieldMap = JsonUtils.parseObject(content, HashMap.class);
        if (fieldMap == null) {
            fieldMap = new HashMap<>();
        }
        FormBody.Builder fb = new FormBody.Builder();
        // 签名
        Map<String, Object> fieldFinaledMap = SignUtils.signMap(fieldMap, builder.build().url().toString());
        for (String key : fieldFinaledMap.keySet()) {
            if (key == null) {
                // 不能为空
            } else {
                Object originalValue = fieldFinaledMap.get(key);
                String valueStr = "";
                // Only Long, Integer and String values are kept. Any other type, such as a nested
                // object, a boolean or a decimal, is sent as an empty string under its key.
                if (originalValue instanceof Long) {
                    valueStr = CommonUtils.positiveLongToString((Long) originalValue);
                } else if (originalValue instanceof Integer) {
                    valueStr = CommonUtils.intToString((Integer) originalValue);
                } else if (originalValue instanceof String) {
                    valueStr = (String) originalValue;
                }
                // 按已编码的形式添加
                fb.addEncoded(key, valueStr);
            }
        }
        return fb.build();
    }

    /**
     * Takes the same path as buildFormBody but returns the signed form as encoded text. It returns
     * null when the body is empty or signing yields an empty map.
     */
    private String buildFormString(@NonNull HttpUrl.Builder builder, String body){
        if(builder == null){
            return null;
        }
        if(CommonUtils.isNullOrEmpty(body)){
            return null;
        }
        Map<String, Object> paramMap = parseParamsWithUrl(builder, body);
        if(CollectionUtils.isMapNotEmpty(paramMap)){
            return mapToFormString(paramMap);
        }
        return null;
    }

    private FormBody mapToFormBody(Map<String, Object> requestParamsMap){
        FormBody body = null;
        if (CollectionUtils.isMapNotEmpty(requestParamsMap)) {
            FormBody.Builder builder = new FormBody.Builder();
            String key = null;
            for (Iterator iterator = requestParamsMap.keySet().iterator(); iterator.hasNext();) {
                key = (String) iterator.next();
                if (key == null) {
                    // do nothing
                } else {
                    builder.add(key, (String)requestParamsMap.get(key));
                }
            }
            body = builder.build();
        }
        return body;
    }

    /**
     * Returns null for an empty body or an empty signed map, which makes intercept keep the
     * original body.
     */
    private FormBody buildFormBody(@NonNull HttpUrl.Builder builder, String body){
        if(builder == null){
            return null;
        }
        if(CommonUtils.isNullOrEmpty(body)){
            return null;
        }
        Map<String, Object> paramMap = parseParamsWithUrl(builder, body);
        if(CollectionUtils.isMapNotEmpty(paramMap)){
            return mapToFormBody(paramMap);
        }
        return null;
    }

    /**
     * The pairs parsed from the body text are signed against the request URL, and the signed map
     * is what gets sent, not the parsed one.
     */
    private Map<String, Object> parseParamsWithUrl(@NonNull HttpUrl.Builder builder, String body){
        Map<String, Object> retMap = new HashMap<String, Object>();
        String url = urlString(builder);
        Map<String, Object> bodyParams = parseParamString(body);
        // 签名
        return SignUtils.signMap(bodyParams, url);
    }

    /**
     * Returns null if the builder is null; otherwise returns the URL text of the built HttpUrl.
     */
    private String urlString(HttpUrl.Builder builder){
        if(builder != null){
            HttpUrl build = builder.build();
            if(build != null){
                URL url1 = build.url();
                if(url1 != null){
                    return url1.toString();
                }
            }
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        HttpUrl.Builder builder = originalRequest.url().newBuilder();
        // 非 JsonRequestBody 的 POST 请求经由此构建器发出
        Request.Builder passThroughBuilder = null;

        // The query map stays empty, so buildUrlFromMap receives only the current URL.
        // HttpUrl.parse returns null for text it cannot parse, so the result must be an absolute
        // http or https URL.
        if (METHOD_GET.equals(originalRequest.method())) {
            HttpUrl build = builder.build();
            Map<String, Object> queryMap = new HashMap<>();
            // 参数处理
            String urlWithSign = UrlUtils.buildUrlFromMap(queryMap, build.url().toString());
            HttpUrl build1 = HttpUrl.parse(urlWithSign);
            requestBuilder.url(build1.newBuilder().build());
        } else if (METHOD_POST.equals(originalRequest.method())) {
            Request postRequest = chain.request();
            RequestBody body = postRequest.body();
            // The rebuilt body is a FormBody, so the request's content type changes from JSON to
            // form-urlencoded.
            if(body instanceof JsonRequestBody){
                RequestBody formBody = buildEncodedFormBody(builder, ((JsonRequestBody) body).getContent());
                requestBuilder.post(formBody);
            } else {
                // Once this builder is set, it is the one sent, so the signed body is placed on
                // it; the original body goes out only when signing yields no body.
                passThroughBuilder = postRequest.newBuilder();
                // 对body中的参数进行签名
                FormBody signedBody = buildFormBody(builder, bodyToString(postRequest.body()));
                if (signedBody != null) {
                    passThroughBuilder.post(signedBody);
                }
            }
        } else if (METHOD_PUT.equals(originalRequest.method())) {
            RequestBody body = chain.request().body();
            if(body instanceof JsonRequestBody){
                RequestBody formBody = buildEncodedFormBody(builder, ((JsonRequestBody) body).getContent());
                requestBuilder.put(formBody);
            }
        } else if (METHOD_DELETE.equals(originalRequest.method())) {

        }
        // Set only in the non-JSON POST branch; every other path sends requestBuilder.
        if (passThroughBuilder != null) {
            return chain.proceed(passThroughBuilder.build());
        }
        return chain.proceed(requestBuilder.build());
    }
}
