/*
 * Role codes; ROLE_NONE and ROLE_DEFAULT both hold 0, so they cannot be told apart by value.
 */
package com.velreren.youxi.common.constants;

public class RoleValues {
    public static final int ROLE_NONE = 0;
    public static final int ROLE_ADMIN = 2;
    public static final int ROLE_DEFAULT = 0;
}
