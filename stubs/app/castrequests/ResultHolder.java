package castrequests;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cast SDK's pending media request (not served): holds one result and the
 * request's listeners.
 */
public class ResultHolder {
    public final Callbacks callbacks = new Callbacks();
    private Object result;

    /** Sets the result once; a second result throws IllegalStateException. */
    public void setResult(Object result) {
        if (this.result != null) {
            throw new IllegalStateException("Result already set");
        }
        this.result = result;
    }

    public static final class Callbacks {
        public final CopyOnWriteArrayList<ResultListener> listeners = new CopyOnWriteArrayList<>();
    }
}
