/*
 * Callback base that routes a whole HttpResponse to onSuccess with its result and header map,
 * leaving onResponse as an empty default.
 */
package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

public abstract class ResponseCallback2<T> implements INetworkCallback<T> {

    public void dispatchResponse(HttpResponse<T> response){
        onSuccess(response.result, response.headers);
    }

    @Override
    public void onResponse(T response) {

    }

    public abstract void onSuccess(T response, Map<String, List<String>> headers);
}
