package adutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Mobile Ads SDK's executors (not served).
 */
public final class AdExecutors {
    public static final Executor BACKGROUND = Executors.newCachedThreadPool();

    private AdExecutors() {
    }
}
