package app.collections;

import java.util.HashMap;

/**
 * A {@link SafeIterableMap} that also keeps a hash index from keys to their
 * nodes, so lookups don't have to walk the list.
 *
 * @param <K> the type of keys maintained by the map
 * @param <V> the type of mapped values
 */
public final class IterableHashMap<K, V> extends SafeIterableMap<K, V> {

    /**
     * Must hold exactly the keys in the linked list; put and remove keep both in step.
     */
    public final HashMap<K, MapNode<K, V>> index = new HashMap<>();

    @Override
    public final MapNode<K, V> find(K k) {
        return index.get(k);
    }

    /**
     * An existing key keeps its current value, which is returned unchanged.
     */
    @Override
    public final V put(K key, V v) {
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
        index.put(key, newNode);
        return null;
    }

    @Override
    public final V remove(K k) {
        // The base remove finds the node through find, which reads this index, so the key must
        // stay indexed until super.remove has unlinked it.
        V removedValue = super.remove(k);
        index.remove(k);
        return removedValue;
    }
}
