/*
 * Callback contract that receives a request together with its response and any accompanying
 * exception.
 */
package org.velreren.net.dispatcher;

import org.velreren.net.Request;
import org.velreren.net.Response2;

/**
 * define an response intercept
 */
public interface IHttpResponseInterceptor
{
    void intercept(Request<?> request, Response2<?> response, Exception exception);
}
