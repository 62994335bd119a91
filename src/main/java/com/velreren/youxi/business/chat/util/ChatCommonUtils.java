/*
 * Treats content as an uploaded image URL when it is non-empty and starts with http in any letter
 * case; https also matches.
 */
package com.velreren.youxi.business.chat.util;

import com.velreren.youxi.common.utils.CommonUtils;

public class ChatCommonUtils {

    public static boolean isUploadImageSuc(final String content) {
        return !CommonUtils.isNullOrEmpty(content) && (content.toLowerCase().startsWith("http") || content.toLowerCase().startsWith("https"));
    }
}
