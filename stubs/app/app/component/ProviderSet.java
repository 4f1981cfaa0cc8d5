package app.component;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase components' LazySet (not served): providers queue until the set of values
 * is first built. Only the members MovieTask case 2 uses.
 */
public final class ProviderSet {
    public final Set pendingProviders = ConcurrentHashMap.newKeySet();
    public volatile Set values;
}
