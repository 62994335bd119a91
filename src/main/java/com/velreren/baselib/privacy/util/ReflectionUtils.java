package com.velreren.baselib.privacy.util;

/** The field reflection of the base library, under the privacy package; see {@link com.velreren.baselib.utils.ReflectionUtils}. */
public class ReflectionUtils extends com.velreren.baselib.utils.ReflectionUtils {
    private ReflectionUtils() {
        super(null, Object.class);
    }
}
