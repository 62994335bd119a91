/*
 * Null-tolerant helpers for collections, maps, arrays and SparseArray: emptiness and size checks,
 * bounds checks, and element access, removal and sub-list copies that return null, zero, the input
 * list or an empty list instead of throwing. Most methods build on isIndexInBounds and
 * isCollectionEmpty, and several catch exceptions raised by the collection and fall back to a
 * default result. The class holds no state.
 */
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
    /**
     * The private constructor prevents instantiation; every member is static.
     */
    private CollectionUtils() {
    }

    /**
     * The upper bound is inclusive, so position may equal size, which is the slot just past the
     * last element. For size 3 the values 0..3 pass, and a null collection always fails.
     */
    public static boolean isPositionInRange(Collection<?> collection, int position) {
        return collection != null && position >= 0 && position <= collection.size();
    }

    /**
     * True only for the append slot: for size 3, only 3 passes.
     */
    public static boolean isPositionAtEnd(Collection<?> collection, int position) {
        return collection != null && position >= 0 && position == collection.size();
    }

    /**
     * Uses the index check. For size 3 only 0..2 pass, and
     * any other index or a null list gives null instead of throwing.
     */
    public static <T> T getOrNull(ArrayList<T> list, int index) {
        if (!isIndexInBounds(list, index)) {
            return null;
        }
        return list.get(index);
    }

    /**
     * List overload of the ArrayList variant above, with the same bounds rule.
     */
    public static <T> T getOrNull(List<T> list, int index) {
        if (!isIndexInBounds(list, index)) {
            return null;
        }
        return list.get(index);
    }

    public static boolean isSparseArrayEmpty(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        if (collection != null) {
            try {
                if (!collection.isEmpty()) {
                    return false;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isByteArrayEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static <T> boolean isArrayEmpty(T[] ts) {
        return ts == null || ts.length == 0;
    }

    /**
     * The upper bound is strict, unlike isPositionInRange: for size 3, only 0..2 pass. getOrNull
     * and removeOrNull both rely on this check.
     */
    public static boolean isIndexInBounds(Collection<?> collection, int index) {
        return collection != null && index >= 0 && index < collection.size();
    }

    /**
     * Removes and returns the element only when the index passes isIndexInBounds. Otherwise the
     * list is left unchanged and null is returned.
     */
    public static <T> T removeOrNull(ArrayList<T> list, int index) {
        if (!isIndexInBounds(list, index)) {
            return null;
        }
        return list.remove(index);
    }

    /**
     * A null or empty collection gives 0 through isCollectionEmpty. An exception from size() is
     * printed and also gives 0.
     */
    public static int safeSizeOf(Collection<?> collection) {
        try {
            if (isCollectionEmpty(collection)) {
                return 0;
            }
            return collection.size();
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

    /**
     * Returns a subList view only for an in-range, ordered range that is not the whole list.
     * Otherwise it returns the input itself, which is null for a null list. For size 5, (1,3)
     * gives a view and (0,5) or (3,1) give the list. Equal bounds such as (2,2) give an empty
     * view.
     */
    public static <E> List<E> safeSubList(List<E> list, int fromIndex, int toIndex) {
        if (isCollectionEmpty(list)) {
            return list;
        }
        int length = list.size();
        return (fromIndex < 0 || toIndex > length || fromIndex > toIndex || (fromIndex == 0 && toIndex == length)) ? list : list.subList(fromIndex, toIndex);
    }

    /**
     * Unlike safeSubList, a null list or bad bounds give an immutable empty list rather than the
     * input.
     */
    public static <E> List<E> subListOrEmpty(List<E> list, int fromIndex, int toIndex) {
        try {
            return list.subList(fromIndex, toIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Copies [fromIndex, toIndex) into a new list of the same kind for ArrayList,
     * CopyOnWriteArrayList and LinkedList, and into an ArrayList otherwise. Bad bounds, such as
     * toIndex < fromIndex making the capacity negative, return an immutable empty list, and items
     * already copied are dropped.
     */
    public static <E> List<E> copyRange(List<E> list, int fromIndex, int toIndex) {
        List<E> copy;
        try {
            if (list instanceof ArrayList) {
                copy = new ArrayList<>(toIndex - fromIndex);
            } else if (list instanceof CopyOnWriteArrayList) {
                copy = new CopyOnWriteArrayList<>();
            } else if (list instanceof LinkedList) {
                copy = new LinkedList<>();
            } else {
                copy = list instanceof AbstractList ? new ArrayList<>(toIndex - fromIndex) : new ArrayList<>(toIndex - fromIndex);
            }
            // Elements are copied one by one with get(), which on a LinkedList walks the nodes
            // again for each index.
            while (fromIndex < toIndex) {
                copy.add(list.get(fromIndex));
                fromIndex++;
            }
            return copy;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Null gives false. An exception from isEmpty() is printed and leaves the result false.
     */
    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        boolean notEmpty = false;
        if (collection == null) {
            return false;
        }
        try {
            if (!collection.isEmpty()) {
                notEmpty = true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return notEmpty;
    }

    /**
     * Follows the same pattern as isCollectionNotEmpty, for maps.
     */
    public static boolean isMapNotEmpty(Map map) {
        boolean notEmpty = false;
        if (map == null) {
            return false;
        }
        try {
            if (!map.isEmpty()) {
                notEmpty = true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return notEmpty;
    }

}
