/*
 * Fixed strings used by LoginManager: DEFAULT_PHONE becomes the fake user's id and the fallback
 * imei, and FIXED_UUID_C becomes the fallback sign.
 */
package com.velreren.youxi.common.login;

public class LoginConstants {

    public static String FIXED_UUID_A = "00000000-0000-0000-0000-000000000001";
    public static String FIXED_UUID_B = "00000000-0000-0000-0000-000000000002";
    public static String FIXED_UUID_C = "00000000-0000-0000-0000-000000000002";
    public static String DEFAULT_PHONE = "10000000000";
    public static String DEFAULT_CODE = "323";

}
