/*
 * Checks whether the device's brand and model, joined with one space, exactly match an entry in
 * CRACH_MOBILE.
 */
package com.velreren.youxi.util;

import android.os.Build;

import androidx.annotation.NonNull;

import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;

import java.util.Arrays;
import java.util.List;

public class HardwareUtils {
    public static String[] CRACH_MOBILE = {
            "Motorola One Vision",
            "Samsung Galaxy A70"
    };

    public static boolean checkIsCrashMobile() {
        StringBuffer model = new StringBuffer(getDeviceBrand());
        model.append(" ");
        model.append(getSystemModel());
        LogUtils2.debug("Test", model.toString());
        return checkIsCrashMobile(model.toString());
    }
    public static String getDeviceBrand(){
        return Build.BRAND;
    }
    public static String getSystemModel(){
        return Build.MODEL;
    }

    public static boolean checkIsCrashMobile(@NonNull String model) {
        // An empty string returns false before the list is consulted.
        if (CommonUtils.isNullOrEmpty(model))
            return false;

        // Matching is exact and case-sensitive: "Samsung Galaxy A70" matches, but "samsung Galaxy
        // A70", or a model with extra text, does not.
        List<String> crashMobiles = Arrays.asList(CRACH_MOBILE);
        if (CollectionUtils.isCollectionNotEmpty(crashMobiles) && crashMobiles.contains(model))
            return true;

        return false;
    }
}
