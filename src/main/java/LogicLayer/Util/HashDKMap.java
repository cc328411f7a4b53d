/*
 * Stores each value under two keys at once, using three hash maps: one from the first key to the
 * value, one from the second key to the value, and one linking each first key to its second key.
 * put, the remove methods and iterator removal update these maps together so a value can be found
 * or dropped through either key. Size, emptiness, values and iteration all read the first-key map,
 * which serves as the reference view. Iteration builds each (first key, second key, value) triple
 * on the fly by looking up the second key in the link map.
 */
package LogicLayer.Util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class HashDKMap<K1 , K2 ,V> implements DKMap<K1, K2 ,V>{

    /**
     * Value by first key; size, isEmpty, containsValue, values and every iterator read this map.
     */
    private HashMap<K1, V> k1Map = new HashMap<K1,V>();
    /**
     * Value by second key, read only by get2 and containsKey2.
     */
    private HashMap<K2, V> k2Map = new HashMap<K2,V>();
    /**
     * Link from each first key to its second key, used to find the matching second-key entry when
     * removing by first key or building iteration entries.
     */
    private HashMap<K1, K2> k1ToK2 = new HashMap<K1,K2>();

    public void clear() {
        k1Map.clear();
        k2Map.clear();
        k1ToK2.clear();
    }

    @Override
    public boolean containsKey1(Object key) {
        return k1Map.containsKey(key);
    }

    @Override
    public boolean containsKey2(Object key) {
        return k2Map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return k1Map.containsValue(value);
    }

    /**
     * Created on the first entrySet call and reused after that.
     */
    private transient Set<Entry<K1 ,K2, V>> entrySet;

    /**
     * The returned set is a live view over the backing maps, not a copy, so later puts and removes
     * show through it.
     */
    public Set<Entry<K1 ,K2, V>> entrySet() {
        Set<Entry<K1 ,K2, V>> es = entrySet;
        return (es != null ? es : (entrySet = new EntrySet()));
    }

    @Override
    public V get1(Object key1) {
        return k1Map.get(key1);
    }

    @Override
    public V get2(Object key2) {
        return k2Map.get(key2);
    }

    @Override
    public boolean isEmpty() {
        return k1Map.isEmpty();
    }

    @Override
    public V put(K1 key1, K2 key2, V value) {
        V retValue;

        // Reusing a first key with a different second key drops the old second key so get2 no
        // longer finds the value; e.g. put(1,"a",x) then put(1,"b",y) leaves "b"→y and removes
        // "a".
        if (k1Map.containsKey(key1) && !Objects.equals(k1ToK2.get(key1), key2)) {
            k2Map.remove(k1ToK2.get(key1));
        }
        retValue =  k1Map.put(key1,value);
        k2Map.put(key2,value);
        k1ToK2.put(key1,key2);

        return retValue;
    }

    /**
     * Each entry goes through put, so the second-key replacement rule applies to every copied
     * entry.
     */
    public void putAll(DKMap<? extends K1, ? extends K2, ? extends V> map) {
        for ( Entry<? extends K1,? extends K2, ? extends V>  entry : map.entrySet() ) {
            put(entry.getKey1() , entry.getKey2() , entry.getValue());
        }
    }

    /**
     * Removes each key from its own map without checking that the two were paired; the result is
     * the value that was under key1, or null.
     */
    @Override
    public V remove(K1 key1, K2 key2) {
        V retValue;

        retValue =  k1Map.remove(key1);
        k2Map.remove(key2);
        k1ToK2.remove(key1);

        return retValue;
    }

    /**
     * Uses the link map to find and drop the paired second key; returns null and changes nothing
     * when key1 is absent.
     */
    public V removeByK1(K1 key1) {
        V retValue;

        retValue =  k1Map.remove(key1);
        if (k1ToK2.containsKey(key1)) {
            k2Map.remove(k1ToK2.remove(key1));
        }

        return retValue;
    }

    /**
     * With no reverse link, this scans every link to find the first key paired with key2, so cost
     * grows with size; only the first match is removed.
     */
    public V removeByK2(K2 key2) {
        V retValue;

        retValue =  k2Map.remove(key2);
        for (java.util.Map.Entry<K1, K2> x : k1ToK2.entrySet() ) {
            if (Objects.equals(x.getValue(), key2)){
                k1Map.remove(x.getKey());
                // The loop exits right after this removal, so the iterator is never advanced on
                // the changed map.
                k1ToK2.remove(x.getKey());
                break;
            }
        }

        return retValue;
    }

    @Override
    public int size() {
        return k1Map.size();
    }

    public Collection<V> values() {
        return k1Map.values();
    }

    Iterator<Entry<K1 ,K2, V>> newEntryIterator(){
        return new EntryIterator();
    }


    /**
     * Entry view whose size and emptiness come from the first-key map and whose clear empties all
     * three maps.
     */
    private final class EntrySet extends AbstractSet<Entry<K1 ,K2, V>> {
        public Iterator<Entry<K1 ,K2, V>> iterator() {
            return newEntryIterator();
        }

        @Override
        public boolean contains(Object o) {
            boolean ret = false;
            Entry<?,?,?> e;

            if (o instanceof Entry<?,?,?>) {
                e = (Entry<?,?,?>) o;
                // An entry counts as present when the value stored under its first key equals its
                // value; its second key is not compared.
                ret = e.getValue().equals(k1Map.get(e.getKey1()));
            }
            return ret;
        }

        @Override
        public boolean remove(Object o) {
            boolean ret = false;
            Entry<K1,K2,V> e;

            if (contains(o)) {
                e = (Entry<K1,K2,V>)o;
                // True only when a non-null value was stored under the entry's first key.
                ret = HashDKMap.this.remove(e.getKey1(), e.getKey2()) != null;
            }
            return ret;
        }

        @Override
        public int size() {
            return k1Map.size();
        }

        @Override
        public boolean isEmpty() {
            return k1Map.isEmpty();
        }

        @Override
        public void clear() {
            HashDKMap.this.clear();
        }

    }

    /**
     * Yields the first key of each entry built by nextEntry.
     */
    private final class Key1Iterator extends HashDKIterator
            implements Iterator<K1> {
        public K1 next() {
            return nextEntry().key1;
        }
    }

    private final class Key2Iterator extends HashDKIterator
            implements Iterator<K2> {
        public K2 next() {
            return nextEntry().key2;
        }
    }

    private final class ValueIterator extends HashDKIterator
            implements Iterator<V> {
        public V next() {
            return nextEntry().value;
        }
    }

    private final class EntryIterator extends HashDKIterator
            implements Iterator<Entry<K1 ,K2, V>> {
        public Entry<K1 ,K2, V> next() {
            return nextEntry() ;
        }
    }


    /**
     * Walks the first-key map's entries; lastKey1 keeps the key most recently returned so remove
     * can clear the other two maps for it.
     */
    private abstract class HashDKIterator {
        Iterator<java.util.Map.Entry<K1,V>> k1Iterator = k1Map.entrySet().iterator();
        K1 lastKey1;

        public boolean hasNext() {
            return k1Iterator.hasNext();
        }

        HashMapDKEntry<K1, K2, V> nextEntry() {
            java.util.Map.Entry<K1, V> entry1 = k1Iterator.next();
            lastKey1 = entry1.getKey();
            // A new entry object each time, so setValue on it changes only that object, not the
            // maps.
            return new HashMapDKEntry<K1, K2, V>(entry1.getKey(), k1ToK2.get(entry1.getKey()), entry1.getValue());
        }

        /**
         * Must follow nextEntry; the underlying iterator.remove throws IllegalStateException
         * otherwise, and then the link and second-key entries for lastKey1 are removed.
         */
        public void remove() {
            k1Iterator.remove();
            k2Map.remove(k1ToK2.remove(lastKey1));
        }
    }


    /**
     * Triple with fixed keys and a replaceable value, as handed out by iteration.
     */
    static class HashMapDKEntry<K1, K2, V> implements Entry<K1, K2, V> {
        final K1 key1;
        final K2 key2;
        V value;

        HashMapDKEntry(K1 key1, K2 key2, V value){
            this.key1 = key1;
            this.key2 = key2;
            this.value = value;
        }

        public final K1 getKey1() {
            return key1;
        }

        public final K2 getKey2() {
            return key2;
        }

        public final V getValue() {
            return value;
        }

        public final V setValue(V newValue) {
            V oldValue = value;
            value = newValue;
            return oldValue;
        }

        /**
         * Two entries are equal when all three parts match, with nulls treated as equal to nulls.
         */
        public final boolean equals(Object o) {
            if (!(o instanceof Entry))
                return false;
            Entry<?,?,?> e = (Entry<?,?,?>)o;

            return Objects.equals(e.getKey1() , key1) &&
                    Objects.equals(e.getKey2() , key2) &&
                    Objects.equals(e.getValue() , value);
        }

        /**
         * XOR of the three hashes with null as 0; e.g. key hashes 3 and 5 and value hash 6 give
         * (3^5)^6 = 6^6 = 0.
         */
        public final int hashCode() {
            int keyhash1 = key1 == null ? 0 :key1.hashCode();
            int keyhash2 = key2 == null ? 0 :key2.hashCode();
            return (keyhash1 ^ keyhash2) ^ (value == null ? 0 :value.hashCode());
        }

        /**
         * Formats as key1:key2=value.
         */
        public final String toString() {
            return key1 + ":"
                    + key2 + "="
                    + value;
        }


    }
}
