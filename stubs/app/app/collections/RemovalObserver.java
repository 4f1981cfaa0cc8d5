package app.collections;

/**
 * Stand-in for androidx.arch.core's SafeIterableMap.SupportRemove (package-private in
 * core-common): told about a node before the map unlinks it.
 */
public interface RemovalObserver {
    void onNodeRemoved(MapNode node);
}
