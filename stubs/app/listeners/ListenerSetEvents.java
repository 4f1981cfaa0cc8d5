package listeners;

import com.google.android.exoplayer2.util.ListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer ListenerSet's queueEvent lambda (a private synthetic method of
 * exoplayer-common 2.19.1). The real one calls the package-private ListenerHolder.invoke(flag,
 * event) on each holder of the snapshot, which code outside ExoPlayer cannot reach; this one takes
 * a snapshot of the listeners themselves and hands the event to each of them (the flag, which the
 * holders only collect for their iteration-finished event, is not used).
 */
public final class ListenerSetEvents {
    private ListenerSetEvents() {
    }

    public static void queueEvent(CopyOnWriteArraySet listeners, int eventFlag, ListenerSet.Event event) {
        // A listener removed mid-loop still gets the event, unlike a released ListenerHolder.
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }
}
