/*
 * Executes an HttpRequest2, which carries its own settings and callback.
 */
package com.iqiyi.passportsdk.external.http;

public interface IHttpProxy {
    <T> void request(HttpRequest2 request);
}
