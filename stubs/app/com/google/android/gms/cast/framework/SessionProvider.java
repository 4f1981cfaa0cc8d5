package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast SDK's SessionProvider.
 */
public abstract class SessionProvider {
}
