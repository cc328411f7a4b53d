/*
 * Declares a map whose values are stored under a pair of keys and found by either key alone; put
 * and remove take both keys.
 */
package LogicLayer.Util;

import java.util.Set;

/**
 * 双键映射：一个值可由两个键中的任一个取到
 */
public interface DKMap<K1, K2, V> {

    interface Entry<K1, K2, V> {
        K1 getKey1();

        K2 getKey2();

        V getValue();
    }

    boolean containsKey1(Object key1);

    boolean containsKey2(Object key2);

    V get1(Object key1);

    V get2(Object key2);

    boolean isEmpty();

    V put(K1 key1, K2 key2, V value);

    V remove(K1 key1, K2 key2);

    int size();

    Set<Entry<K1, K2, V>> entrySet();
}
