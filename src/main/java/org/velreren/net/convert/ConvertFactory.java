package org.velreren.net.convert;

/**
 * Gives the converter for a result type, or null to let the next factory try.
 */
public abstract class ConvertFactory {

    public abstract <T> IResponseConvert<T> createConverter(Class<T> rawType);
}
