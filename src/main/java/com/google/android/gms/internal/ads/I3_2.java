package com.google.android.gms.internal.ads;

/**
 * Result of a TV lookup by MAC address (DeviceTask fills it, DeferredTask shows it): whether the
 * device was found, its id, its name, or the error text.
 */
public final class I3_2 {
    public final int kind;
    /** True when the server found the device. */
    public boolean z;
    /** The target device id (its MAC). */
    public Object A_3;
    /** The device name. */
    public Object B;
    /** The error text when the lookup failed. */
    public Object C;

    public I3_2(int kind) {
        this.kind = kind;
    }
}
