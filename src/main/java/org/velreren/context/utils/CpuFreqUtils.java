package org.velreren.context.utils;

import com.velreren.baselib.utils.device.CpuUtils;

public class CpuFreqUtils {
    /** The CPU's highest frequency in kHz; 0 when unknown. */
    public static long getCpuFrequency() {
        return CpuUtils.getMaxFreq();
    }
}
