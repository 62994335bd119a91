/*
 * Wraps an OutOfMemoryError in a QYOutOfMemoryError that carries a business message. The nested
 * classifier's match tests the builder's throwable, and on a match newException builds the wrapper
 * from the cause and then sets the message on it.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYOutOfMemoryError extends QYRuntimeException {

    public QYOutOfMemoryError(Throwable cause) {
        super(cause);
    }

    public QYOutOfMemoryError(String message, Throwable cause) {
        super(message, cause);
    }

    public static class OutOfMemoryClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // The test is against the Error type itself, so it also accepts subclasses; null gives
            // false.
            return (child.getThrowable() instanceof OutOfMemoryError);
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYOutOfMemoryError(cause);
            // The message is attached after construction, and the same instance is returned.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
