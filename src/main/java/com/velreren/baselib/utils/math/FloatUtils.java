package com.velreren.baselib.utils.math;

public class FloatUtils {

    public static final float EPSILON = 1e-6f;

    /** The two floats differ by less than {@link #EPSILON}. */
    public static boolean floatsEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
