/*
 * Holds a shared base value of 1000 for request codes.
 */
package com.velreren.dit.constant;

public class RequestCodes {
    public final static int REQUEST_CODE_BASE = 1000;
}
