package transport;

import android.content.Context;

import encoding.PayloadEncoding;

/**
 * Stand-in for the Play services data transport runtime (TransportRuntime) that Cast analytics log
 * through; only the members MultiTypeHandler uses. There is no backend, so a transport sends
 * nothing.
 */
public class CoreService {
    private static volatile CoreService instance;

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (CoreService.class) {
                if (instance == null) {
                    instance = new CoreService();
                }
            }
        }
    }

    public static CoreService getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    /** A transport factory for the destination; this stand-in is its own factory. */
    public CoreService newFactory(Object destination) {
        return this;
    }

    /** A named transport; events given to it go nowhere. */
    public Object getTransport(String name, PayloadEncoding encoding, Object transformer) {
        return new Object();
    }
}
