/*
 * Declares a class with no fields or methods.
 */
package com.velreren.login.util;

public class LoginUtils {
}
