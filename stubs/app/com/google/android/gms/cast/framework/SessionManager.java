package com.google.android.gms.cast.framework;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cast SDK's SessionManager: keeps the listeners; no session ever starts.
 */
public class SessionManager {

    private final CopyOnWriteArrayList<SessionManagerListener<Session>> listeners = new CopyOnWriteArrayList<>();

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }
}
