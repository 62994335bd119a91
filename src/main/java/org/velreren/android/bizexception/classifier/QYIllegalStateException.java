/*
 * Groups several "illegal" exception types under one QYIllegalStateException that carries a
 * business message. The nested classifier's match accepts any of five throwable types, and
 * newException wraps the cause and attaches the message, so every matched type ends up as the same
 * wrapper class.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.IllegalFormatException;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYIllegalStateException extends QYRuntimeException {

    public QYIllegalStateException(Throwable cause) {
        super(cause);
    }

    public QYIllegalStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class IllegalStateClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            Throwable throwable = child.getThrowable();
            // Each instanceof also accepts subclasses; for example, a NumberFormatException
            // matches through IllegalArgumentException. The tests stop at the first true result,
            // and a null throwable fails all five.
            return (throwable instanceof IllegalStateException)
                    || (throwable instanceof IllegalArgumentException)
                    || (throwable instanceof IllegalFormatException)
                    || (throwable instanceof IllegalThreadStateException)
                    || (throwable instanceof IllegalAccessException);
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYIllegalStateException(cause);
            // The chosen wrapper class does not record which of the five types matched; that is
            // still visible through the wrapped cause.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
