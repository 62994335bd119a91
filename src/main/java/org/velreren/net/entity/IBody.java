package org.velreren.net.entity;

import okhttp3.RequestBody;

/**
 * The body of a POST or PUT request; OkHttpStack sends what create returns.
 */
public interface IBody {

    RequestBody create();

    String getContentType();

    void setContentType(String contentType);

    String getParamsEncoding();

    void setParamsEncoding(String paramsEncoding);
}
