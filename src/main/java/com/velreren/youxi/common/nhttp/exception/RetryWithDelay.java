/*
 * Turns a stream of errors into a stream of retry signals for RxJava 1. Each error is numbered by
 * zipping it with a range. Connection and timeout errors within the limit map to a timer, and the
 * timer's emission asks for another try. Every other error is passed on as an error. The wait
 * grows linearly with the attempt number, and the object keeps no state between calls beyond its
 * three settings.
 */
package com.velreren.youxi.common.nhttp.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

// 重试
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    /**
     * max retries
     */
    private int maxRetries = 3;
    /**
     * Wait before the first retry, in milliseconds.
     */
    private long delayMs = 3000;

    /**
     * Extra wait added for each later retry.
     */
    private long increaseDelayMs = 3000;

    private class AttemptError {

        private int attempt;

        private Throwable error;

        public AttemptError(Throwable throwable, int attempt) {
            this.attempt = attempt;
            this.error = throwable;
        }

    }

    /**
     * The defaults give three retries, after waits of 3000, 6000 and 9000 ms.
     */
    public RetryWithDelay() {
    }

    public RetryWithDelay(int maxRetries, long delayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
    }

    public RetryWithDelay(int maxRetries, long delayMs, long increaseDelayMs) {
        this.maxRetries = maxRetries;
        this.delayMs = delayMs;
        this.increaseDelayMs = increaseDelayMs;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        // 给每个错误编号，网络连接或超时错误在次数以内按递增的延时重试，其余错误直接抛出
        return observable
                .zipWith(
                        Observable.range(1, maxRetries + 1),
                        new Func2<Throwable, Integer, AttemptError>() {
                            @Override
                            public AttemptError call(Throwable throwable, Integer integer) {
                                return new AttemptError(throwable, integer);
                            }
                        })
                .flatMap(new Func1<AttemptError, Observable<?>>() {
                    @Override
                    public Observable<?> call(AttemptError wrapper) {
                        // The range yields maxRetries + 1 numbers, so errors 1 to maxRetries can
                        // retry, while the last numbered error always fails here even if it is a
                        // timeout.
                        if ((wrapper.error instanceof ConnectException
                                || wrapper.error instanceof SocketTimeoutException
                                || wrapper.error instanceof TimeoutException)
                                && wrapper.attempt < maxRetries + 1) {
                            // The wait is delayMs + (attempt - 1) * increaseDelayMs, so with (3,
                            // 1000, 500) the waits are 1000, 1500 and 2000 ms.
                            return Observable.timer(delayMs + (wrapper.attempt - 1) * increaseDelayMs, TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(wrapper.error);
                    }
                });
    }
}
