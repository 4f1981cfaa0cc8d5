/*
 * Runnable that answers an AsyncResult by setting its AtomicBoolean value and then releasing its
 * latch. Mode 0 always reports true; any other mode reports the manager's isOperational result.
 */
package activation;

import app.callback.AsyncResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ValidationTask implements Runnable {
    public final LocalActivationManager manager;
    public final AsyncResult result;
    public final int mode;

    public ValidationTask(LocalActivationManager manager, AsyncResult result, int mode) {
        this.manager = manager;
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                int currentState = manager.state;
                ((AtomicBoolean) result.value).set(true);
                ((CountDownLatch) result.latch).countDown();
                break;
            default:
                boolean op = manager.isOperational();
                ((AtomicBoolean) result.value).set(op);
                ((CountDownLatch) result.latch).countDown();
                break;
        }
    }
}
