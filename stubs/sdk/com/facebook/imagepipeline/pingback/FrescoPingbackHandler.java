/*
 * Stand-in for an addition of the forked Fresco the image loader was built on (not served by any
 * registry): the receiver of the image pipeline's pingbacks.
 */
package com.facebook.imagepipeline.pingback;

import java.util.Map;

/** Receives the pipeline's pingbacks: its settings once, then its memory-cache hit counts. */
public interface FrescoPingbackHandler {

    /** One pingback; its "type" entry tells "setting" from "memory_hit". */
    void handlePingback(Map<String, String> data);
}
