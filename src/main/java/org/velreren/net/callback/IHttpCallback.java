package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

public interface IHttpCallback<T> {

    void onResponse(T response);

    void onErrorResponse(HttpException e);
}
