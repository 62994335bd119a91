/*
 * Mutable static integers holding a share guide's x and y offsets and its position index.
 */
package com.velreren.dit.constants;

public class PagingDefaults {

    public static int shareGuideOffsetX = 26;

    public static int shareGuideOffsetY = -4;

    public static int shareGuidePosition = 0;
}
