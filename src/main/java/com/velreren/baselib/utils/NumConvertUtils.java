package com.velreren.baselib.utils;

/** The number conversions under another name; they stand in {@link NumberUtils}. */
public class NumConvertUtils extends NumberUtils {
}
