package com.google.android.gms.internal.cast;

/**
 * Stand-in for a Cast SDK analytics internal (the Cast SDK is not served); only its type is used.
 */
public class c_2 {
}
