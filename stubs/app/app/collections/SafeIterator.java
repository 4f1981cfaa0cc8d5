package app.collections;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for androidx.arch.core's SafeIterableMap.AscendingIterator (package-private in
 * core-common; R8 merged it with the descending one, kind 0 = ascending, 1 = descending): walks
 * the nodes from start to end and steps past nodes removed during the walk.
 */
public class SafeIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalObserver {
    public MapNode<K, V> expectedEnd;
    public MapNode<K, V> next;
    public final int kind;

    public SafeIterator(MapNode<K, V> start, MapNode<K, V> expectedEnd, int kind) {
        this.expectedEnd = expectedEnd;
        this.next = start;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Map.Entry<K, V> next() {
        MapNode<K, V> result = next;
        next = nextNode();
        return result;
    }

    @Override
    public void onNodeRemoved(MapNode node) {
        if (expectedEnd == node && node == next) {
            next = null;
            expectedEnd = null;
        }
        if (expectedEnd == node) {
            expectedEnd = backward(expectedEnd);
        }
        if (next == node) {
            next = nextNode();
        }
    }

    private MapNode<K, V> nextNode() {
        if (next == expectedEnd || expectedEnd == null) {
            return null;
        }
        return forward(next);
    }

    private MapNode<K, V> forward(MapNode<K, V> node) {
        return kind == 0 ? node.next : node.prev;
    }

    private MapNode<K, V> backward(MapNode<K, V> node) {
        return kind == 0 ? node.prev : node.next;
    }
}
