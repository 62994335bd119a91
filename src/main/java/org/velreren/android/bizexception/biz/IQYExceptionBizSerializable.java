package org.velreren.android.bizexception.biz;

import org.velreren.android.bizexception.BizExceptionKeep;

/**
 * A part of a biz message that serializes itself.
 */
@BizExceptionKeep
public interface IQYExceptionBizSerializable {

    String serialize();
}
