package org.velreren.net.callback;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * Told about every request that ends in an error.
 */
public interface IStatisticsCallback {

    void onHttpRequestError(Request<?> request, HttpException exception);
}
