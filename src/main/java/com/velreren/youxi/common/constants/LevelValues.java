/*
 * Two integer level codes, one and two.
 */
package com.velreren.youxi.common.constants;

public class LevelValues {
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
}
