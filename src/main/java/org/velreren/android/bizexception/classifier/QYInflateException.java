/*
 * Wraps Android's view InflateException in a QYInflateException that carries a business message.
 * The nested classifier's match decides from the builder's throwable, and newException wraps the
 * cause and attaches the message.
 */
package org.velreren.android.bizexception.classifier;

import android.view.InflateException;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYInflateException extends QYRuntimeException {

    public QYInflateException(Throwable cause) {
        super(cause);
    }

    public QYInflateException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class InflateClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // Only the top-level throwable is checked, so an InflateException found only deeper in
            // a cause chain does not match here; null gives false.
            return (child.getThrowable() instanceof InflateException);
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYInflateException(cause);
            // The message is attached after construction, so the cause-only constructor is enough.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
