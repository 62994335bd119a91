/*
 * Picks a rotation of 0, 90, 180 or 270 degrees from whichever of two axis values dominates, and
 * falls back to 0 inside dead zones.
 */
package org.velreren.basecore.widget.customcamera.util;

public class OrientationUtil {

    /**
     * Maps the x and y values to a rotation of 0, 90, 180 or 270 degrees.
     */
    public static int calculateRotation(float x, float y) {
        int rotation = 0;
        // For x=6, y=2, x dominates and is above 4, giving 270. For x=2, y=-8, y dominates and is
        // below -7, giving 180.
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4) {
                rotation = 270;
            } else if (x < -4) {
                rotation = 90;
            } else {
                rotation = 0;
            }
        } else {
            if (y > 7) {
                rotation = 0;
            } else if (y < -7) {
                rotation = 180;
            } else {
                rotation = 0;
            }
        }

        return rotation;
    }

}
