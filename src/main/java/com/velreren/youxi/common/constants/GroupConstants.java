/*
 * A fixed group id, a route path that embeds the same id, and a member cap of 100.
 */
package com.velreren.youxi.common.constants;

public class GroupConstants {
    public static final String GROUP_ROUTE_PATH = "/group/9999999999";
    public static final String GROUP_ID_DEFAULT = "9999999999";
    public static final int GROUP_MAX_MEMBERS = 100;
}
