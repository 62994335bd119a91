/*
 * Source label string used for logins from a phone.
 */
package com.velreren.youxi.common.constants;

public class LoginSource {
    public static final String PHONE_SOURCE = "gPhone";
}
