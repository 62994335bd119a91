/*
 * A comma separator kept in a non-final field, so it can be reassigned.
 */
package com.velreren.youxi.common.constants;

public class Separators {
    public static String SEPARATOR_COMMA = ",";
}
