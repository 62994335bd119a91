/*
 * Abstract base for result parsers: subclasses turn a response string into T through fetchData,
 * and any non-null result counts as successful data.
 */
package com.velreren.net.adapter.parser;

import com.velreren.net.adapter.IResultCheckParser;

public abstract class BaseResultParser<T> implements IResultCheckParser<T> {
    @Override
    public T parse(byte[] response, String charset) throws Exception {
        return null;
    }
    public abstract T fetchData(String responseString, String charset) throws Exception;
    
    @Override
    public boolean isSuccessData(T checkData) {
        return checkData != null;
    }
}
