package org.velreren.net.httpengine;

/**
 * Base of the DNS policies that callers hand to a request.
 */
public abstract class BaseDnsPolicy implements IDnsPolicy {
}
