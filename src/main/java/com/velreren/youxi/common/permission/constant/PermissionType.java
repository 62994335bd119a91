/*
 * Three distinct int constants for permission types, declared out of numeric order.
 */
package com.velreren.youxi.common.permission.constant;

/**
 * 三种权限类型
 */
public class PermissionType {
    public static final int TYPE_A = 2;
    public static final int TYPE_B = 1;
    public static final int TYPE_C = 3;
}
