/*
 * Base for classifiers that keep every match: abandoned always returns false, and the rest of the
 * interface is left to subclasses.
 */
package org.velreren.android.bizexception;

import androidx.annotation.NonNull;

@BizExceptionKeep
public abstract class BaseExceptionClassifier<T extends IQYExceptionMessageBuilder>
        implements IQYExceptionClassifier<T> {

    @Override
    public boolean abandoned(
            @SuppressWarnings("NullableProblems") @NonNull T bizMessageBuilder) {
        return false;
    }
}
