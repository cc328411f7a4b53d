/*
 * Counts references per key across threads: add raises a key's count, and subtract lowers it and
 * drops the key when the count reaches zero, so size counts only keys still referenced. Every
 * access goes through synchronized methods on the one instance.
 */
package com.android.turingcatlogic.database;

import java.util.HashMap;

public class CounterMap<T> {
    /**reference count map*/
    private HashMap<T, Integer> map;

    public CounterMap(int size) {
        map = new HashMap<>(size);
    }

    public CounterMap() {
        map = new HashMap<>();
    }

    /**
     * reduce reference counter
     * @param obj key
     * @return new reference count
     */
    synchronized int subtract(T obj) {
        // Stored counts are always at least 1 because a key is removed instead of being set to 0,
        // and subtracting an absent key throws. For example, a count of 2 returns 1, while a count
        // of 1 removes the key and returns 0.
        Integer count = map.get(obj);
        if (count == null || count == 0)
            throw new IllegalStateException("Value not exist or reference count of this value is 0");
        int newCount = 0;
        if (count > 1) {
            newCount = count -1;
            map.put(obj, newCount);
        } else {
            map.remove(obj);
        }
        return newCount;
    }


    /**
     * add reference counter
     * @param obj key
     */
    synchronized void add(T obj) {
        Integer count = map.get(obj);
        if (count == null) {
            map.put(obj, 1);
        } else {
            map.put(obj, count+1);
        }
    }


    synchronized boolean contains(T obj) {
        return map.containsKey(obj);
    }

    synchronized int getCount(T obj) {
        Integer count = map.get(obj);
        return count == null ? 0 : count;
    }

    synchronized int size() {
        return map.size();
    }
}
