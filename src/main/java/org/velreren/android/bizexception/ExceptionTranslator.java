/*
 * Turns a reportable message builder into an IQYThrowable, or into null when nothing should be
 * reported. translate sends uncaught builders to hookUncaught and then to a QYBizException. Caught
 * builders go to hookCaught, then to the shared CLASSIFIERS list, then to a QYRuntimeException
 * fallback. Each call creates a fresh AbandonState that a hook or classifier can mark to drop the
 * report, and subclasses customize the result by overriding the two hooks.
 */
package org.velreren.android.bizexception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.classifier.QYClassCastException;
import org.velreren.android.bizexception.classifier.QYClassNotFoundException;
import org.velreren.android.bizexception.classifier.QYConcurrentException;
import org.velreren.android.bizexception.classifier.QYIllegalStateException;
import org.velreren.android.bizexception.classifier.QYIndexOutofBoundsException;
import org.velreren.android.bizexception.classifier.QYInflateException;
import org.velreren.android.bizexception.classifier.QYNullPointerException;
import org.velreren.android.bizexception.classifier.QYOutOfMemoryError;
import org.velreren.android.bizexception.classifier.QYResourcesException;

/**
 * This class translates the throwable of a message builder into an IQYThrowable.
 */
@BizExceptionKeep
public class ExceptionTranslator<T extends IQYExceptionMessageBuilder> {
    /**
     * Static and protected, so every translator shares this one mutable list. Order decides the
     * winner, because matchClassifiers stops at the first match.
     */
    protected static LinkedList<IQYExceptionClassifier> CLASSIFIERS = new LinkedList<>();
    // classifiers are tried in this order
    static {
        CLASSIFIERS.add(new QYClassCastException.ClassCastClassifier());
        CLASSIFIERS.add(new QYClassNotFoundException.ClassNotFoundClassifier());
        CLASSIFIERS.add(new QYConcurrentException.ConcurrentModificationClassifier());
        CLASSIFIERS.add(new QYIndexOutofBoundsException.IndexOutOfBoundsClassifier());
        CLASSIFIERS.add(new QYInflateException.InflateClassifier());
        CLASSIFIERS.add(new QYIllegalStateException.IllegalStateClassifier());
        CLASSIFIERS.add(new QYNullPointerException.NullPointerClassifier());
        CLASSIFIERS.add(new QYOutOfMemoryError.OutOfMemoryClassifier());
        CLASSIFIERS.add(new QYResourcesException.ResourcesClassifier());
    }

    private IQYThrowable translateUncaught(@NonNull T bizMessageBuilder) {
        AbandonState state = new AbandonState();
        IQYThrowable exception;
        exception = hookUncaught(bizMessageBuilder, state);
        // A hook's own exception wins. If the hook returns null after calling state.abandon(),
        // translate returns null instead of a QYBizException.
        if (exception == null && !state.isAbandoned()) {
            // If isn't abandoned, create a biz exception
            exception = createBizException(bizMessageBuilder);
        }
        return exception;
    }

    @NonNull
    private IQYThrowable createBizException(@NonNull T bizMessageBuilder) {
        IQYThrowable throwable =  new QYBizException(bizMessageBuilder.getThrowable());
        throwable.setBizMessage(bizMessageBuilder.buildBizMessage());
        return throwable;
    }

    @NonNull
    private IQYThrowable createRuntimeException(@NonNull T bizMessageBuilder, AbandonState state) {
        IQYThrowable exception = matchClassifiers(
                bizMessageBuilder, CLASSIFIERS, state);
        // Reached whenever matchClassifiers returns null, that is when no classifier matches or a
        // matching one abandons. The builder's throwable is then wrapped together with its built
        // message.
        if (exception == null) {
            Throwable throwable = bizMessageBuilder.getThrowable();
            String message = bizMessageBuilder.buildBizMessage();
            exception = new QYRuntimeException(throwable);
            exception.setBizMessage(message);
        }
        return exception;
    }

    @BizExceptionKeep
    public static class AbandonState {
        private boolean abandoned = false;
        public void abandon() {
            this.abandoned = true;
        }
        public boolean isAbandoned() {
            return this.abandoned;
        }
    }

    /**
     * You should override this method to parse your own exception from {@code bizMessageBuilder}
     * Returns null by default.
     * @param bizMessageBuilder builder with biz info
     * @return a QYBizException instance if your can parse your own biz exception from the builder
     */
    @Nullable
    protected IQYThrowable hookUncaught(@NonNull T bizMessageBuilder, AbandonState state) {
        return null;
    }

    private IQYThrowable translateCaught(@NonNull T bizMessageBuilder) {
        AbandonState state = new AbandonState();
        IQYThrowable exception = hookCaught(bizMessageBuilder, state);
        // Same rule as the uncaught path: a hook result or an abandon call skips the classifier
        // search.
        if (exception == null && !state.isAbandoned()) {
            exception = createRuntimeException(bizMessageBuilder, state);
        }
        return exception;
    }

    /**
     * You should override this method to parse your own exception from {@code bizMessageBuilder}
     * Returns null by default.
     * @param bizMessageBuilder builder with biz info
     * @return a QYBizException instance if your can parse your own biz exception from the builder
     */
    @Nullable
    protected IQYThrowable hookCaught(@NonNull T bizMessageBuilder, AbandonState state) {
        return null;
    }

    @Nullable
    public final IQYThrowable translate(T bizMessageBuilder) {
        // A null builder, or one failing reportable (for DefaultMessageBuilder, missing module or
        // tag or not sampled), yields null before any hook runs. isCaught then chooses the path.
        if (bizMessageBuilder != null && bizMessageBuilder.reportable()) {
            if (!bizMessageBuilder.isCaught()) {
                return translateUncaught(bizMessageBuilder);
            } else {
                return translateCaught(bizMessageBuilder);
            }
        }
        return null;
    }

    @Nullable
    protected final IQYThrowable matchClassifiers(
            T bizMessageBuilder, List<IQYExceptionClassifier> classifiers,
            AbandonState state) {
        IQYThrowable result = null;

        // A null builder, null list or empty list yields null and leaves state untouched.
        if (bizMessageBuilder != null && classifiers != null && !classifiers.isEmpty()) {
            // If, say, both the ClassCast and NullPointer classifiers matched a builder, only the
            // ClassCast one would be used, because it comes first in CLASSIFIERS.
            for (IQYExceptionClassifier classifier : classifiers) {
                if (classifier.match(bizMessageBuilder)) {
                    // Only the first matching classifier is asked abandoned. True marks the state
                    // and ends the search with no result; false builds the exception from the
                    // builder's throwable and a freshly built message.
                    if (classifier.abandoned(bizMessageBuilder)) {
                        state.abandon();
                        break;
                    }
                    result = classifier.newException(
                            bizMessageBuilder.getThrowable(),
                            bizMessageBuilder.buildBizMessage());
                    break;
                }
            }
        }
        return result;
    }
}
