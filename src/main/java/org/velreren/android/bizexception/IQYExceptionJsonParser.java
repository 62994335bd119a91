package org.velreren.android.bizexception;

/**
 * Serializes biz messages to JSON; the app sets one through QYBizExceptionInitializer.
 */
@BizExceptionKeep
public interface IQYExceptionJsonParser {

    String toJson(Object object);
}
