/*
 * Wraps any throwable as a QYBizException that carries a business message. The nested classifier's
 * match accepts every builder, and newException wraps the cause and attaches the message through
 * setBizMessage.
 */
package org.velreren.android.bizexception.classifier;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYException;

@Keep
public class QYBizException extends QYException {
    public QYBizException() {
    }

    public QYBizException(String message) {
        super(message);
    }

    public QYBizException(Throwable cause) {
        super(cause);
    }

    public QYBizException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class BizExceptionClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // Returns true whatever the builder's throwable is, so this classifier accepts every
            // input.
            return true;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            // The result of setBizMessage is returned directly, so its type must be assignable to
            // IQYThrowable.
            return new QYBizException(cause).setBizMessage(message);
        }
    }

}
