/*
 * Declares an empty class with no fields or methods.
 */
package com.velreren.youxi.common.misc;

public class Placeholder {
    /**
     * 占位类，无成员
     */
}
