/*
 * Holds a batch of key/value changes as a singly linked list behind a sentinel head node. New
 * changes go to the front, so the newest comes first. A size counter is kept alongside. Every walk
 * starts after the head and stops at null or at a node that links to itself. There is no locking
 * inside, and AsyncDiskStorage guards its instances with its own lock.
 */
package com.iqiyi.datastorage.disk.db;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PendingChanges {

    private Change head;
    private int size = 0;

    public PendingChanges() {
        head = new Change();
    }

    private void insertFirst(@NonNull Change n) {
        Change first = head.getNext();
        head.setNext(n);
        n.setNext(first);
        size++;
    }

    public void add(String key, String value) {
        // Does not check for an existing key, so callers that want one change per key call
        // removeKey first.
        insertFirst(new Change(key, value));
    }

    public void clear() {
        head.setNext(null);
        size = 0;
    }

    public void transferTo(@NonNull PendingChanges p) {
        // Shares the chain rather than copying it and replaces whatever p held. The source must be
        // cleared afterwards, or both lists hold the same nodes.
        p.head.setNext(head.getNext());
        p.size = size;
    }

    public Set<Change> toSet() {
        // Change overrides neither equals nor hashCode, so the set compares by identity and two
        // changes with the same key both stay.
        Set<Change> set = new HashSet<>();
        Change pre = head;
        Change c = head.getNext();
        while (c != null && pre != c) {
            set.add(c);
            pre = c;
            c = c.getNext();
        }
        return set;
    }

    public Change firstNode() {
        return head.getNext();
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public List<String> keyList() {
        List<String> keys = new ArrayList<>();
        Change pre = head;
        Change c = head.getNext();
        while (c != null && pre != c) {
            keys.add(c.getKey());
            pre = c;
            c = c.getNext();
        }
        return keys;
    }

    /**
     * Returns the newest match. Null means either there is no change for the key or the change has
     * a null value.
     */
    public String findValue(String key) {
        Change pre = head;
        Change c = head.getNext();
        while (c != null && pre != c) {
            if (key.equals(c.getKey())) {
                return c.value;
            }
            pre = c;
            c = c.getNext();
        }
        return null;
    }

    public void removeKey(String key) {
        Change pre = head;
        Change c = head.getNext();
        while (c != null && pre != c) {
            // Unlinks only the first, newest match and keeps size in step.
            if (key.equals(c.getKey())) {
                pre.setNext(c.getNext());
                size--;
                return;
            }
            pre = c;
            c = c.getNext();
        }
    }

    public int size() {
        return size;
    }

    /**
     * For example, 400 changes with partitionSize 166 give sets of 166, 166 and 68. An empty list
     * yields one empty set.
     */
    public List<Set<Change>> partition(int partitionSize) {
        List<Set<Change>> sets = new ArrayList<>();
        Set<Change> subSet = new HashSet<>();

        Change pre = head;
        Change c = head.getNext();
        while (c != null && pre != c) {
            if (subSet.size() < partitionSize) {
                subSet.add(c);
            } else {
                sets.add(subSet);
                subSet = new HashSet<>();
                subSet.add(c);
            }
            pre = c;
            c = c.getNext();
        }
        sets.add(subSet);

        return sets;
    }

    public static class Change {

        private String key = "";
        private String value;
        private Change next;

        private Change(@NonNull String key, String value) {
            this.key = key;
            this.value = value;
        }

        private Change() {
        }

        private void setNext(Change next) {
            this.next = next;
        }

        private Change getNext() {
            return next;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
