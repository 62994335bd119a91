/*
 * Accepts names made only of Latin letters and CJK ideographs.
 */
package com.velreren.youxi.common.utils;

/**
 * 名字验证器
 */

public class NameValidator {
    public static boolean isValidName(String name) {
        return name.matches("^[a-zA-Z\u4E00-\u9FA5]+$"); // 只允许中文和字母
    }
}
