/*
 * Wraps a ClassNotFoundException in a QYClassNotFoundException that carries a business message.
 * The nested classifier's match checks the builder's throwable, and newException wraps the given
 * cause and attaches the message to it.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYClassNotFoundException extends QYRuntimeException {
    public QYClassNotFoundException(Throwable cause) {
        super(cause);
    }

    public QYClassNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class ClassNotFoundClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // Matches subclasses as well, and returns false when the builder holds no throwable.
            return child.getThrowable() instanceof ClassNotFoundException;

        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYClassNotFoundException(cause);
            // The message may be null; it is passed on to setBizMessage unchanged.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
