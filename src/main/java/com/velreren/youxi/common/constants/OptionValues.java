/*
 * Two integer option codes, two and one.
 */
package com.velreren.youxi.common.constants;

public class OptionValues {
    public static final int OPTION_TWO = 2;
    public static final int OPTION_ONE = 1;
}
