/*
 * Adapts an OkHttp callback to an HttpResponseHandler on OkHttp's callback thread: 2xx responses
 * go to processSuccess, other statuses to processError with the HTTP code and reason phrase, and
 * transport failures to processError with code 0.
 */
package com.velreren.youxi.common.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback2 implements Callback {

    private HttpResponseHandler<?> handler = null;

    public ResponseCallback2(HttpResponseHandler<?> responseHandler, Class<?> entityClass) {
        this.handler = responseHandler;
        if (this.handler != null) {
            this.handler.setBeanType(entityClass);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.processError(0, e.getLocalizedMessage(), call.request().url().toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            if (response.isSuccessful()) {
                handler.processSuccess(response);
            } else {
                handler.processError(response.code(), response.message(), call.request().url().toString());
            }
        } catch (Exception e) {
            // A throw from either handler call is reported as an error with the response's own
            // status code.
            handler.processError(response.code(), response.message(), call.request().url().toString());
        }
    }
}
