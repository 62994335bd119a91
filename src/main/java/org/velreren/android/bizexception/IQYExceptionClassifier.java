package org.velreren.android.bizexception;

import androidx.annotation.NonNull;

/**
 * Recognises one kind of throwable in a message builder and wraps it in its own exception type.
 */
@BizExceptionKeep
public interface IQYExceptionClassifier<T extends IQYExceptionMessageBuilder> {

    boolean match(@NonNull T bizMessageBuilder);

    boolean abandoned(@NonNull T bizMessageBuilder);

    IQYThrowable newException(@NonNull Throwable cause, String message);
}
