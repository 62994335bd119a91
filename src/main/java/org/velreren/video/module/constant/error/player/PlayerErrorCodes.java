/*
 * Holds the largest set of int codes for player errors and inherits the 4096 to 4098 base codes
 * from ErrorCodes. Each value is a compile-time constant, so other classes compile the number
 * itself into their switch labels and comparisons. Changing a value here therefore only reaches
 * callers once they are recompiled as well. The value is also spelled into every field name, so a
 * changed number leaves a name that no longer matches its value. Nothing in the class ties one
 * code to another, and lookups go by the int value alone.
 */
package org.velreren.video.module.constant.error.player;

import org.velreren.video.module.error.ErrorCodes;

public final class PlayerErrorCodes extends ErrorCodes {
    /**
     * The file interleaves fields from two runs of values, so declaration order does not follow
     * numeric order. When adding a code, search for the value itself instead of relying on where a
     * neighbour sits. Nothing here depends on the order of fields.
     */
    public static final int ERROR_8480 = 8480;
    public static final int ERROR_9079 = 9079;
    public static final int ERROR_8481 = 8481;
    public static final int ERROR_9080 = 9080;
    public static final int ERROR_8482 = 8482;
    public static final int ERROR_9081 = 9081;
    public static final int ERROR_8483 = 8483;
    public static final int ERROR_9088 = 9088;
    public static final int ERROR_8484 = 8484;
    public static final int ERROR_9089 = 9089;
    public static final int ERROR_8485 = 8485;
    public static final int ERROR_9090 = 9090;
    public static final int ERROR_8486 = 8486;
    public static final int ERROR_9092 = 9092;
    public static final int ERROR_8487 = 8487;
    public static final int ERROR_9093 = 9093;
    /**
     * The run from 8480 to 8487 skips 8488 and picks up again at 8489. The next value defined is
     * 8496.
     */
    public static final int ERROR_8489 = 8489;
    public static final int ERROR_9094 = 9094;
    public static final int ERROR_8496 = 8496;
    public static final int ERROR_9095 = 9095;
    public static final int ERROR_8497 = 8497;
    public static final int ERROR_9096 = 9096;
    public static final int ERROR_8498 = 8498;
    public static final int ERROR_9097 = 9097;
    public static final int ERROR_8501 = 8501;
    public static final int ERROR_9104 = 9104;
    public static final int ERROR_8502 = 8502;
    public static final int ERROR_9105 = 9105;
    public static final int ERROR_8503 = 8503;
    public static final int ERROR_9106 = 9106;
    public static final int ERROR_8504 = 8504;
    public static final int ERROR_9107 = 9107;
    public static final int ERROR_8505 = 8505;
    public static final int ERROR_9108 = 9108;
    /**
     * 8512 and 8513 are followed directly by 8516, so 8514 and 8515 have no constant.
     */
    public static final int ERROR_8512 = 8512;
    public static final int ERROR_9109 = 9109;
    public static final int ERROR_8513 = 8513;
    public static final int ERROR_9110 = 9110;
    public static final int ERROR_8516 = 8516;
    public static final int ERROR_9111 = 9111;
    public static final int ERROR_8517 = 8517;
    public static final int ERROR_9112 = 9112;
    public static final int ERROR_8518 = 8518;
    public static final int ERROR_9217 = 9217;
    public static final int ERROR_8519 = 8519;
    public static final int ERROR_9218 = 9218;
    /**
     * 8544 and 8992 stand alone, far from the other runs in the 8000s.
     */
    public static final int ERROR_8544 = 8544;
    public static final int ERROR_9219 = 9219;
    public static final int ERROR_8992 = 8992;
    public static final int ERROR_9220 = 9220;
    public static final int ERROR_9013 = 9013;
    public static final int ERROR_9221 = 9221;
    public static final int ERROR_9014 = 9014;
    public static final int ERROR_9222 = 9222;
    public static final int ERROR_9015 = 9015;
    public static final int ERROR_9223 = 9223;
    public static final int ERROR_9016 = 9016;
    public static final int ERROR_9224 = 9224;
    /**
     * 8342 is the lowest player code. 8343 has no constant, and 8344 and 8345 follow directly
     * after it.
     */
    public static final int ERROR_8342 = 8342;
    public static final int ERROR_9017 = 9017;
    public static final int ERROR_9225 = 9225;
    public static final int ERROR_8344 = 8344;
    public static final int ERROR_9024 = 9024;
    public static final int ERROR_9232 = 9232;
    public static final int ERROR_8345 = 8345;
    public static final int ERROR_9025 = 9025;
    public static final int ERROR_9233 = 9233;
    /**
     * The run from 8448 to 8457 ends there, and the next run starts at 8464. Values from 8458 to
     * 8463 are therefore unused in this class.
     */
    public static final int ERROR_8448 = 8448;
    public static final int ERROR_9026 = 9026;
    public static final int ERROR_9234 = 9234;
    public static final int ERROR_8449 = 8449;
    public static final int ERROR_9027 = 9027;
    public static final int ERROR_9235 = 9235;
    public static final int ERROR_8450 = 8450;
    public static final int ERROR_9028 = 9028;
    public static final int ERROR_9236 = 9236;
    public static final int ERROR_8451 = 8451;
    public static final int ERROR_9029 = 9029;
    public static final int ERROR_9237 = 9237;
    public static final int ERROR_8452 = 8452;
    public static final int ERROR_9030 = 9030;
    public static final int ERROR_9238 = 9238;
    public static final int ERROR_8453 = 8453;
    public static final int ERROR_9031 = 9031;
    public static final int ERROR_9239 = 9239;
    public static final int ERROR_8454 = 8454;
    public static final int ERROR_9032 = 9032;
    public static final int ERROR_9240 = 9240;
    public static final int ERROR_8455 = 8455;
    public static final int ERROR_9033 = 9033;
    public static final int ERROR_9241 = 9241;
    public static final int ERROR_8456 = 8456;
    /**
     * 9040 is followed by 9042, so 9041 is not defined. The run then continues without a gap to
     * 9049.
     */
    public static final int ERROR_9040 = 9040;
    /**
     * 12289 to 12291 are the only player codes above 9241, well apart from all the other values in
     * the class.
     */
    public static final int ERROR_12289 = 12289;
    public static final int ERROR_8457 = 8457;
    public static final int ERROR_9042 = 9042;
    public static final int ERROR_12290 = 12290;
    public static final int ERROR_8464 = 8464;
    public static final int ERROR_9043 = 9043;
    public static final int ERROR_12291 = 12291;
    public static final int ERROR_8465 = 8465;
    public static final int ERROR_9044 = 9044;
    public static final int ERROR_8466 = 8466;
    public static final int ERROR_9045 = 9045;
    public static final int ERROR_8467 = 8467;
    public static final int ERROR_9046 = 9046;
    public static final int ERROR_8468 = 8468;
    public static final int ERROR_9047 = 9047;
    public static final int ERROR_8469 = 8469;
    public static final int ERROR_9048 = 9048;
    public static final int ERROR_8470 = 8470;
    public static final int ERROR_9049 = 9049;
    public static final int ERROR_8471 = 8471;
    /**
     * 9056 to 9058 form one of the shorter runs, and the codes end at 9058 for this part of the
     * interleaving.
     */
    public static final int ERROR_9056 = 9056;
    public static final int ERROR_8472 = 8472;
    public static final int ERROR_9057 = 9057;
    public static final int ERROR_8473 = 8473;
    public static final int ERROR_9058 = 9058;
}
