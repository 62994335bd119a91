package com.velreren.mixui.util;

import android.util.SparseArray;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Accepts 0 through size inclusive, so it tests insertion points. For size 3 it accepts 0..3,
     * and null is never in range.
     */
    public static boolean isPositionInRange(Collection<?> c2, int i2) {
        return c2 != null && i2 >= 0 && i2 <= c2.size();
    }

    public static boolean isPositionAtEnd(Collection<?> c2, int i2) {
        return c2 != null && i2 >= 0 && i2 == c2.size();
    }

    /**
     * Uses the index check. For size 3 only 0..2 pass, and
     * any other index or a null list gives null instead of throwing.
     */
    public static <T> T getOrNull(ArrayList<T> list, int i2) {
        if (!isIndexInBounds(list, i2)) {
            return null;
        }
        return list.get(i2);
    }

    public static <T> T getOrNull(List<T> list, int i2) {
        if (!isIndexInBounds(list, i2)) {
            return null;
        }
        return list.get(i2);
    }

    public static boolean isSparseArrayEmpty(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> c2) {
        if (c2 != null) {
            try {
                if (!c2.isEmpty()) {
                    return false;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static boolean isMapEmpty(Map<?, ?> m2) {
        return m2 == null || m2.isEmpty();
    }

    public static boolean isByteArrayEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static <T> boolean isArrayEmpty(T[] ts) {
        return ts == null || ts.length == 0;
    }

    public static boolean isIndexInBounds(Collection<?> c2, int i2) {
        return c2 != null && i2 >= 0 && i2 < c2.size();
    }

    public static <T> T removeOrNull(ArrayList<T> list, int i2) {
        if (!isIndexInBounds(list, i2)) {
            return null;
        }
        return list.remove(i2);
    }

    /**
     * Returns 0 for null, for empty, or when size or isEmpty throws.
     */
    public static int safeSizeOf(Collection<?> c2) {
        try {
            if (isCollectionEmpty(c2)) {
                return 0;
            }
            return c2.size();
        } catch (Exception exc) {
            exc.printStackTrace();
            return 0;
        }
    }

    public static int safeSizeOf(Map map) {
        if (isMapEmpty(map)) {
            return 0;
        }
        return map.size();
    }

    public static <T> int safeSizeOf(T[] ts) {
        if (isArrayEmpty(ts)) {
            return 0;
        }
        return ts.length;
    }

    public static <E> List<E> safeSubList(List<E> list, int i2, int i3) {
        if (isCollectionEmpty(list)) {
            return list;
        }
        int length = list.size();
        // Invalid bounds, or bounds covering the whole list, return the same list instance rather
        // than a view. Callers cannot tell the two cases apart.
        return (i2 < 0 || i3 > length || i2 > i3 || (i2 == 0 && i3 == length)) ? list : list.subList(i2, i3);
    }

    /**
     * Any failure, a null list included, yields an immutable empty list.
     */
    public static <E> List<E> subListOrEmpty(List<E> list, int i2, int i3) {
        try {
            return list.subList(i2, i3);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Copies [i2, i3) into a new list of the same kind for ArrayList, CopyOnWriteArrayList and
     * LinkedList, and into an ArrayList otherwise. Bad bounds, such as i3 < i2 making the capacity
     * negative, return an immutable empty list, and items already copied are dropped.
     */
    public static <E> List<E> copyRange(List<E> list, int i2, int i3) {
        List<E> emptyList;
        try {
            if (list instanceof ArrayList) {
                emptyList = new ArrayList<>(i3 - i2);
            } else if (list instanceof CopyOnWriteArrayList) {
                emptyList = new CopyOnWriteArrayList<>();
            } else if (list instanceof LinkedList) {
                emptyList = new LinkedList<>();
            } else {
                emptyList = list instanceof AbstractList ? new ArrayList<>(i3 - i2) : new ArrayList<>(i3 - i2);
            }
            while (i2 < i3) {
                emptyList.add(list.get(i2));
                i2++;
            }
            return emptyList;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static boolean isCollectionNotEmpty(Collection<?> c2) {
        boolean z = false;
        if (c2 == null) {
            return false;
        }
        try {
            if (!c2.isEmpty()) {
                z = true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return z;
    }

    public static boolean isMapNotEmpty(Map map) {
        boolean z = false;
        if (map == null) {
            return false;
        }
        try {
            if (!map.isEmpty()) {
                z = true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return z;
    }

}
