package com.iqiyi.passportsdk.external.http;

import org.json.JSONObject;

/**
 * Turns the JSON body of a passport HTTP response into the caller's type.
 */
public interface IParser<T> {

    T parse(JSONObject jsonObject);
}
