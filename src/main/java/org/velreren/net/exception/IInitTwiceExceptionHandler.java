package org.velreren.net.exception;

/**
 * Told when HttpManager.init runs a second time, with the stacks of both calls.
 */
public interface IInitTwiceExceptionHandler {

    void handle(Exception firstInit, Exception secondInit);
}
