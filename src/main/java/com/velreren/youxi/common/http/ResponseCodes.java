/*
 * HTTP status constants for unauthorized and forbidden responses.
 */
package com.velreren.youxi.common.http;

public class ResponseCodes {
    public static final int UNAUTHORIZED = 401; // 未经授权
    public static final int FORBIDDEN = 403; // 禁止访问
}
