/*
 * Wraps an IndexOutOfBoundsException in a QYIndexOutofBoundsException that carries a business
 * message. The nested classifier's match tests the builder's throwable, and newException builds
 * the wrapper from the cause and then sets the message on it.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYIndexOutofBoundsException extends QYRuntimeException {

    public QYIndexOutofBoundsException(Throwable cause) {
        super(cause);
    }

    public QYIndexOutofBoundsException(String message, Throwable cause) {
        super(message, cause);
    }


    public static class IndexOutOfBoundsClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // Also true for the subclasses ArrayIndexOutOfBoundsException and
            // StringIndexOutOfBoundsException; false for null.
            return (child.getThrowable() instanceof IndexOutOfBoundsException);
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYIndexOutofBoundsException(cause);
            // Setting the message does not replace the object, so the same instance is returned.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
