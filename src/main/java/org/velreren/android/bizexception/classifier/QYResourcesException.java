/*
 * Wraps Android's Resources.NotFoundException in a QYResourcesException that carries a business
 * message. The nested classifier's match checks the builder's throwable, and newException wraps
 * the given cause and attaches the message.
 */
package org.velreren.android.bizexception.classifier;

import android.content.res.Resources;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

@Keep
public class QYResourcesException extends QYRuntimeException {

    public QYResourcesException(Throwable cause) {
        super(cause);
    }

    public QYResourcesException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class ResourcesClassifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder>{

        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder child) {
            // Only the nested NotFoundException type and its subclasses match, not other resource
            // errors; a null throwable gives false.
            return (child.getThrowable() instanceof Resources.NotFoundException);
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable cause, String message) {
            IQYThrowable qyThrowable = new QYResourcesException(cause);
            // setBizMessage is called for its effect only; the wrapper created just above is what
            // gets returned.
            qyThrowable.setBizMessage(message);
            return qyThrowable;
        }
    }
}
