package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * Stand-in for the Cast SDK's CastContext (play-services-cast-framework is not served).
 * No Cast module is present, so getSharedInstance always fails and callers stay on local playback.
 */
public class CastContext {

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static CastContext getSharedInstance(Context context) {
        throw new IllegalStateException("Cast is not available in this build");
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
