package org.velreren.video.router.exception;

/**
 * No page is registered for a route or registry id.
 */
public class RouteNotFoundException extends RuntimeException {
    public RouteNotFoundException(String message) {
        super(message);
    }
}
