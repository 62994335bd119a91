package org.velreren.net.ratelimit;

import org.velreren.net.exception.HttpException;

/**
 * A rate limit rule holds the request back and has no mock answer for it.
 */
public class ForbiddenByRateLimitException extends HttpException {

    public ForbiddenByRateLimitException() {
        super("forbidden by rate limit");
    }
}
