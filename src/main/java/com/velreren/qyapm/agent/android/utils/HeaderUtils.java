/*
 * Static header helpers: upper-casing that passes null through, and reading a response's
 * Content-Encoding header as an empty string when it is absent.
 */
package com.velreren.qyapm.agent.android.utils;

import okhttp3.Response;

/**
 * Canonicalization of HTTP headers
 *
 */
public final class HeaderUtils {
    private HeaderUtils(){}

    public static String toUpper(String s){
        if(s == null)
            return null;

        return s.toUpperCase();
    }

    public static String getContentEncoding(Response response){
        String contentEncoding = response.header("Content-Encoding");
        if(contentEncoding == null)
            return "";

        return contentEncoding;
    }
}
