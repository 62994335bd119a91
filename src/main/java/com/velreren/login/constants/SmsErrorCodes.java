/*
 * Server error codes that tell a failed SMS send apart from a failed code check.
 */
package com.velreren.login.constants;

public class SmsErrorCodes {
    /**
     * 发消息验证码错误
     */
    public static String smsSendErrorCode = "MAMS00501";
    /**
     * 验证验证码错误
     */
    public static String smsVerifyErrorCode = "MAMS00500";
}
