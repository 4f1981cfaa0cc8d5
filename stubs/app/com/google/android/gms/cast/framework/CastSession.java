package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast SDK's CastSession.
 */
public class CastSession extends Session {
}
