/*
 * Wraps a java.util.ConcurrentModificationException in a QYConcurrentException that carries a
 * business message. The nested classifier's match decides from the builder's throwable, and
 * newException builds the wrapper from the cause and sets the message on it.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ConcurrentModificationException;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYConcurrentException extends QYRuntimeException {
    public QYConcurrentException(Throwable cause) {
        super(cause);
    }

    public QYConcurrentException(String message, Throwable cause) {
        super(message, cause);
    }
    public static class ConcurrentModificationClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // Only the builder's own throwable is tested, not its cause chain, and a null
            // throwable gives false.
            return (child.getThrowable() instanceof ConcurrentModificationException);
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYConcurrentException(cause);
            // The message is set after construction because the cause-only constructor is used
            // here.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
