package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A map kept as a doubly-linked list of entries in insertion order.
 *
 * <p>Iterators handed out by this map are tracked weakly and told about
 * removed nodes, so the map may be changed while it is being iterated.</p>
 *
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    public MapNode<K, V> head;
    public MapNode<K, V> tail;
    /**
     * Weak keys let iterators that are no longer referenced drop out without unregistering; the
     * Boolean values are never read.
     */
    public final WeakHashMap<RemovalObserver, Boolean> iterators = new WeakHashMap<>();
    public int size = 0;

    /**
     * Finds a map entry associated with the given key.
     *
     * @param k the key whose entry is to be found
     * @return the map entry associated with the specified key,
     *         or {@code null} if the key is not present
     */
    public MapNode<K, V> find(K k) {
        MapNode<K, V> node = head;
        // Linear in size. Calls equals on stored keys, so a stored null key throws
        // NullPointerException; find(null) against non-null keys returns null.
        while (node != null && !node.key.equals(k)) {
            node = node.next;
        }
        return node;
    }

    /**
     * Inserts the specified key-value pair into the map if the key is not already present.
     *
     * <p>If a value already exists for the specified key, that value is returned
     * and the map remains unchanged.</p>
     *
     * @param key the key to insert
     * @param v the value to associate with the key
     * @return the previous value associated with the key if present,
     *         otherwise {@code null}
     */
    public V put(K key, V v) {
        // Does not replace the value of an existing key.
        MapNode<K, V> existing = find(key);
        if (existing != null) {
            return existing.value;
        }
        MapNode<K, V> newNode = new MapNode<>(key, v);
        size++;
        if (tail == null) {
            head = newNode;
            tail = newNode;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
            tail = newNode;
        }
        return null;
    }

    /**
     * Removes the entry associated with the specified key from the map.
     *
     * <p>All active iterators are notified so that they can adjust their
     * internal iteration state accordingly.</p>
     *
     * @param k the key whose entry is to be removed
     * @return the value previously associated with the key if present,
     *         otherwise {@code null}
     */
    @SuppressWarnings("WeakerAccess")
    public V remove(K k) {
        MapNode<K, V> toRemove = find(k);
        if (toRemove == null) {
            return null;
        }
        size--;
        // Iterators are told before the node is unlinked, while its prev and next still point into
        // the list.
        if (!this.iterators.isEmpty()) {
            for (RemovalObserver iter : this.iterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }

        if (toRemove.prev != null) {
            toRemove.prev.next = toRemove.next;
        } else {
            head = toRemove.next;
        }

        if (toRemove.next != null) {
            toRemove.next.prev = toRemove.prev;
        } else {
            tail = toRemove.prev;
        }

        // Cleared only after the iterators have been notified.
        toRemove.next = null;
        toRemove.prev = null;

        return toRemove.value;
    }

    /**
     * Compares this map with another object for equality.
     *
     * <p>Two {@code SafeIterableMap} instances are considered equal if they
     * have the same size and contain the same entries in the same iteration order.</p>
     *
     * @param obj the object to compare with this map
     * @return {@code true} if the object is equal to this map, otherwise {@code false}
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        // Different sizes reject early without iterating.
        if (size != map.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> thisIter = iterator();
        Iterator<Map.Entry> otherIter = map.iterator();
        while (thisIter.hasNext() && otherIter.hasNext()) {
            Map.Entry<K, V> next = thisIter.next();
            Object obNext = otherIter.next();
            if ((next == null && obNext != null) || (next != null && !next.equals(obNext))) {
                return false;
            }
        }
        // Equal only if both sides ran out together, so the order of entries matters.
        return !thisIter.hasNext() && !otherIter.hasNext();
    }

    @Override
    public final int hashCode() {
        // Sum of entry hashes. It ignores order, which still agrees with the order-sensitive
        // equals.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        // Every iterator, including those made by equals, hashCode and toString, is registered
        // here and gets removal notices until it is garbage-collected.
        SafeIterator iter = new SafeIterator(head, tail, 0);
        iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
