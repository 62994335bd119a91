/*
 * Accepts only strings of exactly eleven digits that start with 1, such as 12345678901;
 * isValidPhoneNumber just delegates to isValidPhone.
 */
package com.velreren.login.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isValidPhone(String telNum) {
        String expression = "1\\d{10}";
        CharSequence inputStr = telNum;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        // matches() needs the whole input to fit, so the twelve digits of 112345678901 fail.
        Matcher matcher = pattern.matcher(inputStr);
        if(matcher.matches()){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isValidPhoneNumber(String number) {
        return isValidPhone(number);
    }
}
