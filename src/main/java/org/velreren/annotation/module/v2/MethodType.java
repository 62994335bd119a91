package org.velreren.annotation.module.v2;

/**
 * GET: the call returns the module's answer; SEND: the call only delivers.
 */
public enum MethodType {
    GET,
    SEND
}
