/*
 * Converts primitive arrays into arrays or mutable ArrayLists of wrapper objects, boxing one
 * element at a time, so primitive data can be passed where objects or collections are expected.
 * Each method reads only its argument and builds a new result of the same length in the same
 * order.
 */
package com.velreren.qson.util;

import java.util.ArrayList;
import java.util.List;

public class PrimitiveArrays {
    /**
     * A null array throws NullPointerException at values.length, and an empty array yields an
     * empty Boolean array. Order and count are kept, so {true, false} gives {TRUE, FALSE}.
     */
    public static Boolean[] toBoxedBooleans(boolean[] values) {
        Boolean[] returnVal = new Boolean[values.length];

        for (int i = 0; i < values.length; i++) {
            returnVal[i] = values[i];
        }

        return returnVal;
    }

    public static Double[] toBoxedDoubles(double[] values) {
        Double[] returnVal = new Double[values.length];

        for (int i = 0; i < values.length; i++) {
            // NaN and negative zero carry over into the Double values unchanged.
            returnVal[i] = values[i];
        }

        return returnVal;
    }

    public static Float[] toBoxedFloats(float[] values) {
        Float[] returnVal = new Float[values.length];

        for (int i = 0; i < values.length; i++) {
            returnVal[i] = values[i];
        }

        return returnVal;
    }

    /**
     * As in toBoxedBooleans, a null argument fails on values.length before anything is allocated.
     */
    public static Integer[] toBoxedIntegers(int[] values) {
        Integer[] returnVal = new Integer[values.length];

        for (int i = 0; i < values.length; i++) {
            returnVal[i] = values[i];
        }

        return returnVal;
    }

    public static Long[] toBoxedLongs(long[] values) {
        Long[] returnVal = new Long[values.length];

        for (int i = 0; i < values.length; i++) {
            returnVal[i] = values[i];
        }

        return returnVal;
    }

    public static List<Byte> asByteList(byte[] values) {
        // Presizing the ArrayList to values.length avoids regrowth while adding. The list stays
        // mutable, so callers may add or remove elements later, which a fixed-size Arrays.asList
        // view would not allow.
        List<Byte> returnVal = new ArrayList<>(values.length);

        for (byte b : values) {
            returnVal.add(b);
        }

        return returnVal;
    }

    public static List<Character> asCharList(char[] values) {
        List<Character> returnVal = new ArrayList<>(values.length);

        for (char c : values) {
            returnVal.add(c);
        }

        return returnVal;
    }

    public static List<Double> asDoubleList(double[] values) {
        List<Double> returnVal = new ArrayList<>(values.length);

        for (double d : values) {
            returnVal.add(d);
        }

        return returnVal;
    }

    public static List<Float> asFloatList(float[] values) {
        List<Float> returnVal = new ArrayList<>(values.length);

        for (float f : values) {
            returnVal.add(f);
        }

        return returnVal;
    }

    public static List<Integer> asIntList(int[] values) {
        List<Integer> returnVal = new ArrayList<>(values.length);

        for (int i : values) {
            returnVal.add(i);
        }

        return returnVal;
    }

    public static List<Long> asLongList(long[] values) {
        List<Long> returnVal = new ArrayList<>(values.length);

        for (long l : values) {
            returnVal.add(l);
        }

        return returnVal;
    }

    public static List<Short> asShortList(short[] values) {
        List<Short> returnVal = new ArrayList<>(values.length);

        for (short s : values) {
            returnVal.add(s);
        }

        return returnVal;
    }

    /**
     * Duplicates are kept in order, so {true, true} becomes a two-element list.
     */
    public static List<Boolean> asBooleanList(boolean[] values) {
        List<Boolean> returnVal = new ArrayList<>(values.length);

        for (boolean val : values) {
            returnVal.add(val);
        }

        return returnVal;
    }
}
