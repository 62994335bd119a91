package com.velreren.net.adapter;

/**
 * A parser that also tells whether a parsed result counts as success.
 */
public interface IResultCheckParser<T> extends IResponseParser<T> {

	boolean isSuccessData(T checkData);
}
