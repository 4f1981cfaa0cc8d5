package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast SDK's Session.
 */
public abstract class Session {
}
