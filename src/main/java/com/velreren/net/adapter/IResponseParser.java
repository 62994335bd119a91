package com.velreren.net.adapter;

/**
 * Turns the raw response bytes into the result type.
 */
public interface IResponseParser<T> {

	T parse(byte[] response, String charset) throws Exception;
}
