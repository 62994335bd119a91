/*
 * Three integer type codes, numbered one to three.
 */
package com.velreren.youxi.common.constants;

public class TypeValues {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

}
