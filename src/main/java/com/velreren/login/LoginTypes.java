/*
 * Integer constants for two login types: default 0, alternate 1.
 */
package com.velreren.login;

public class LoginTypes {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ALTERNATE = 1;

}
