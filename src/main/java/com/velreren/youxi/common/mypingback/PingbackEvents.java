/*
 * Holds the event-name strings that go into the method field of pingback reports.
 */
package com.velreren.youxi.common.mypingback;

public class PingbackEvents {

    public static final String privacyAgree = "Privacy.Agree";


    public static final String loginGotMobile = "Login.GotMobile";
}
