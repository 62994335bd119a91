package com.iqiyi.pushsdk;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

/**
 * Signs request parameters: the lower-case hex MD5 of the UTF-8 sign input.
 */
public class SignUtil {

    public static String sign(String input) {
        return EncoderUtils.encodeMD5(input);
    }
}
