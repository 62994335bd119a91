/*
 * Backs a Map with two parallel arrays whose capacity is fixed at construction, keeping entries in
 * insertion order; QsonDecoder uses it for untyped maps when ordered decoding is requested. put
 * appends to the next free slot and lookups scan the arrays. The entry set, key set and values all
 * read the same arrays, bounded by size. Clearing and removal throw UnsupportedOperationException.
 */
package com.velreren.qson.binary;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OrderedMap<K, V> extends AbstractMap<K, V> {

    /**
     * Slot i of keys pairs with slot i of values, and only slots below size are filled.
     */
    private final Object[] keys;
    private final Object[] values;
    /**
     * Count of filled slots, which is also the index the next put writes to.
     */
    private int size;

    /**
     * The arrays never grow, so a put beyond this capacity fails with
     * ArrayIndexOutOfBoundsException; readMap passes the exact entry count read from the input.
     */
    public OrderedMap(int size) {
        keys = new Object[size];
        values = new Object[size];
    }

    /**
     * Searches in two passes, first by identity and then by equals. Both passes scan the whole
     * array and stop at the first hit, so with duplicate keys the earliest slot wins. Returns -1
     * when neither pass finds the key.
     */
    private int indexOf(Object key) {
        int index = -1;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] != null && keys[i].equals(key)) {
                    return i;
                }
            }
        }
        return index;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new EntrySet();
    }

    @Override
    public V get(Object o) {
        int index = indexOf(o);
        if (index < 0) {
            return null;
        }
        //noinspection unchecked
        return (V) values[index];
    }

    /**
     * Copies the filled keys into a new LinkedHashSet. The result keeps insertion order, collapses
     * duplicate keys and does not see later puts.
     */
    @Override
    public Set<K> keySet() {
        //noinspection unchecked
        return new LinkedHashSet<K>((Collection) Arrays.asList(keys).subList(0, size));
    }

    /**
     * Appends without looking for an existing key, so putting the same key twice stores two
     * entries and size counts both.
     */
    @Override
    public V put(K k, V v) {
        keys[size] = k;
        values[size] = v;
        //noinspection unchecked
        return (V) values[size++];
    }

    @Override
    public V remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return size;
    }

    /**
     * Arrays.asList is backed by the values array, so the list reads live slots, but its length is
     * fixed at the size when called.
     */
    @Override
    public Collection<V> values() {
        //noinspection unchecked
        return Arrays.asList((V[]) values).subList(0, size);
    }

    /**
     * Live view over the outer arrays: size, emptiness and iteration read the outer size field.
     * Every mutating method throws, so Entry.setValue is the only way to change a value.
     */
    private class EntrySet implements Set<Entry<K, V>> {

        @Override
        public boolean add(Entry<K, V> kvEntry) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection<? extends Entry<K, V>> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }

        /**
         * Looks the key up through get and compares values with equals. A missing key and a null
         * value both give null here, so an entry with a null value matches a key that is absent.
         */
        @Override
        public boolean contains(Object o) {
            if (o instanceof Entry) {
                //noinspection unchecked
                Entry<K, V> entry = (Entry<K, V>) o;
                V value = entry.getValue();
                V exist = get(entry.getKey());
                if (exist == null) {
                    return value == null;
                } else {
                    return exist.equals(value);
                }
            }
            return false;
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            for (Object item : collection) {
                if (!contains(item)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean isEmpty() {
            return size == 0;
        }

        @Override
        public Iterator<Entry<K, V>> iterator() {
            // Yields entries by slot index in insertion order; a setValue through one entry is
            // seen by later reads.
            return new Iterator<Entry<K, V>>() {
                int index;

                @Override
                public boolean hasNext() {
                    return index < size;
                }

                @Override
                public Entry<K, V> next() {
                    return new OrderedEntry(index++);
                }
            };
        }

        @Override
        public boolean remove(Object o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int size() {
            return size;
        }

        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> T[] toArray(T[] ts) {
            throw new UnsupportedOperationException();
        }

        /**
         * Holds only a slot index, so getKey and getValue read the arrays at call time.
         */
        private class OrderedEntry implements Entry<K, V> {

            private final int index;

            OrderedEntry(int index) {
                this.index = index;
            }

            @Override
            public K getKey() {
                //noinspection unchecked
                return (K) OrderedMap.this.keys[index];
            }

            @Override
            public V getValue() {
                //noinspection unchecked
                return (V) OrderedMap.this.values[index];
            }

            /**
             * Writes straight into the outer values array and returns what the slot held before.
             */
            @Override
            public V setValue(V v) {
                V old = (V) OrderedMap.this.values[index];
                OrderedMap.this.values[index] = v;
                return old;
            }
        }
    }
}
