package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast SDK's SessionManagerListener (same callbacks).
 */
public interface SessionManagerListener<T extends Session> {

    void onSessionEnded(T session, int error);

    void onSessionEnding(T session);

    void onSessionResumeFailed(T session, int error);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResuming(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionStarted(T session, String sessionId);

    void onSessionStarting(T session);

    void onSessionSuspended(T session, int reason);
}
