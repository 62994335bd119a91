package org.velreren.net.convert;

/**
 * Turns the body of a response into the result type of the request.
 */
public interface IResponseConvert<T> {

    T convert(byte[] data, String encoding) throws Exception;

    /** Whether a converted result counts as success; a failed one is delivered as an error. */
    boolean isSuccessData(T result);
}
