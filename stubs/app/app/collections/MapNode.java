package app.collections;

import java.util.Map;

/**
 * Stand-in for androidx.arch.core's SafeIterableMap.Entry (package-private in core-common, so the
 * copied map cannot use it): one linked entry of a SafeIterableMap.
 */
public class MapNode<K, V> implements Map.Entry<K, V> {
    public final K key;
    public final V value;
    public MapNode<K, V> next;
    public MapNode<K, V> prev;

    public MapNode(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapNode)) {
            return false;
        }
        MapNode<?, ?> entry = (MapNode<?, ?>) obj;
        return key.equals(entry.key) && value.equals(entry.value);
    }

    @Override
    public int hashCode() {
        return key.hashCode() ^ value.hashCode();
    }
}
