/*
 * Wraps a NullPointerException in a QYNullPointerException that carries a business message. The
 * nested classifier's match checks the builder's throwable, and newException builds the wrapper
 * from the given cause and sets the message on it.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYNullPointerException extends QYRuntimeException {

    public QYNullPointerException(Throwable cause) {
        super(cause);
    }

    public QYNullPointerException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class NullPointerClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // Subclasses also match, while a builder whose throwable is null yields false instead
            // of throwing.
            return (child.getThrowable() instanceof NullPointerException);
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYNullPointerException(cause);
            // The return value of setBizMessage is discarded, and the local object is returned.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
