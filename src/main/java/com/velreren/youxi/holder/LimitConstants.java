/*
 * Groups two public int constants; it has no state and needs no instance.
 */
package com.velreren.youxi.holder;

public class LimitConstants {
    public static final int MAX_COUNT = 10;
    public static final int GRID_SPAN_COUNT = 2;
}
