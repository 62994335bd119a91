/*
 * Defines three ordered integer levels, from low 1 to high 3.
 */
package com.velreren.youxi.api;

public class LevelConstants {

    public static final int LEVEL_LOW = 1;

    public static final int LEVEL_MIDDLE = 2;

    public static final int LEVEL_HIGH = 3;
}
