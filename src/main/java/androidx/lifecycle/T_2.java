/*
 * Completion handler bridging a kotlinx Deferred to a CallbackToFutureAdapter completer: the
 * coroutine runtime invokes it with null on normal completion, with a CancellationException on
 * cancellation, or with the failure cause. Only one case exists, and any kind falls into it; first
 * must be the completer and second the Deferred.
 */
package androidx.lifecycle;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Deferred;

/**
 * Merged completion handlers. Case 1 (Deferred.asListenableFuture): passes the deferred's outcome
 * to the future's completer.
 */
public final class T_2 implements Function1<Throwable, Unit> {
    public final int kind;
    public final Object first;
    public final Object second;

    public T_2(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Unit invoke(Throwable cause) {
        switch (kind) {
            case 1:
            default:
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) first;
                if (cause == null) {
                    // The handler runs after completion, so getCompleted returns the value without
                    // blocking.
                    completer.set(((Deferred) second).getCompleted());
                } else if (cause instanceof CancellationException) {
                    // Cancellation maps to a cancelled future rather than a failed one.
                    completer.setCancelled();
                } else {
                    completer.setException(cause);
                }
                return Unit.INSTANCE;
        }
    }
}
