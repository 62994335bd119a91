/*
 * Holds UI error codes. The class does not extend ErrorCodes, so the base codes are not reachable
 * through it, and it is not final, so other classes may extend it.
 */
package org.velreren.video.module.error.ui;

public class UiErrorCodes {
    public static final int ERROR_20498 = 20498;
    public static final int ERROR_20499 = 20499;
    public static final int ERROR_20487 = 20487;
    public static final int ERROR_20488 = 20488;
    public static final int ERROR_20489 = 20489;
    public static final int ERROR_20490 = 20490;
    public static final int ERROR_20491 = 20491;
    public static final int ERROR_20492 = 20492;
    public static final int ERROR_20493 = 20493;
    public static final int ERROR_20494 = 20494;
    public static final int ERROR_20495 = 20495;
    /**
     * The codes run without a gap from 20486 to 20502, although the file declares them out of
     * order. Auth's 20481 lies just below this run in a separate class.
     */
    public static final int ERROR_20486 = 20486;
    public static final int ERROR_20496 = 20496;
    public static final int ERROR_20497 = 20497;
    public static final int ERROR_20500 = 20500;
    public static final int ERROR_20501 = 20501;
    public static final int ERROR_20502 = 20502;
}
