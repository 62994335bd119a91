package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;

/** The CPU ABIs the device supports and the one this process runs with. */
public class AbiUtils {

    /** "1" when the device supports a 64-bit ABI, else "0". */
    public static String getSupport64() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "1" : "0";
    }

    public static String getPrimaryAbi(Context context) {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getSecondaryAbi(Context context) {
        return Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : "";
    }

    /** The instruction set of the running VM, e.g. "aarch64". */
    public static String getInstructionSet() {
        String arch = System.getProperty("os.arch");
        return arch == null ? "" : arch;
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }
}
