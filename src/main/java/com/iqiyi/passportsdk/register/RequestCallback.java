package com.iqiyi.passportsdk.register;

/**
 * Result of a passport sign-in request made with an auth cookie.
 */
public interface RequestCallback {
}
