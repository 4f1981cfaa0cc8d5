/*
 * Mutable result of a MAC-based TV lookup, filled in field by field after construction.
 */
package app.category;

/**
 * Result of a TV lookup by MAC address (DeviceTask fills it, DeferredTask shows it): whether the
 * device was found, its id, its name, or the error text.
 */
public final class DeviceLookupResult {
    public final int kind;
    /** True when the server found the device. */
    public boolean found;
    /** The target device id (its MAC). */
    public String deviceId;
    /** The device name. */
    public String deviceName;
    /** The error text when the lookup failed. */
    public String error;

    /**
     * Only kind is fixed here; found starts false and the strings stay null until they are filled.
     */
    public DeviceLookupResult(int kind) {
        this.kind = kind;
    }
}
