package com.google.android.gms.internal.cast;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Stand-in for the Cast SDK's parcel helper (not served).
 */
public final class t_2 {
    private t_2() {
    }

    /** Writes the interface's binder, or null. */
    public static void d(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
