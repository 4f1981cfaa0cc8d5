/*
 * Resumes the continuation on every call, without androidx's once-only guard.
 */
package N;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Stand-in for androidx.core's ContinuationOutcomeReceiver (core-ktx's asOutcomeReceiver is not
 * among the served libraries): resumes the continuation with the result, or with the error as a
 * failure.
 */
public final class ContinuationReceiver<R, E extends Throwable> implements OutcomeReceiver<R, E> {
    private final Continuation<? super R> continuation;

    public ContinuationReceiver(Continuation<? super R> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResult(R result) {
        continuation.resumeWith(result);
    }

    @Override
    public void onError(E error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
