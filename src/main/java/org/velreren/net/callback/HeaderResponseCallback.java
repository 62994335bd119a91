package org.velreren.net.callback;

import java.util.List;
import java.util.Map;

/**
 * A callback that also wants the response headers; Request hands them to onSuccess instead of
 * calling onResponse.
 */
public abstract class HeaderResponseCallback<T> implements IHttpCallback<T> {

    @Override
    public void onResponse(T response) {
        onSuccess(response, null);
    }

    public abstract void onSuccess(T response, Map<String, List<String>> headers);
}
