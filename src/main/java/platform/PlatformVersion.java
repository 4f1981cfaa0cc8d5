/*
 * Holds the device API level in a boxed constant that is read once, when the class loads.
 */
package platform;

import android.os.Build;

/**
 * Android API level seen by the Kotlin platform helpers (the stdlib keeps its own copy internal).
 */
public final class PlatformVersion {
    public static final Integer apiLevel = Build.VERSION.SDK_INT;

    private PlatformVersion() {
    }
}
