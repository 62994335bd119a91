package compat.collection;

import android.util.SparseArray;

/**
 * Maps int keys to objects, without boxing the keys.
 */
public class IntKeyedArray<E> extends SparseArray<E> {

    public IntKeyedArray(int initialCapacity) {
        super(initialCapacity);
    }
}
