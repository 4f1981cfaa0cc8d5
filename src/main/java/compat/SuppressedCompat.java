/*
 * Looks up Throwable.addSuppressed once, in the static initializer, and keeps it in a shared
 * field.
 */
package compat;

import java.lang.reflect.Method;

/**
 * Throwable.addSuppressed looked up by reflection, for platforms older than API 19 (the Kotlin
 * stdlib keeps its own copy internal). Null when the method is missing.
 */
public final class SuppressedCompat {
    public static final Method addSuppressedMethod = find();

    private SuppressedCompat() {
    }

    /**
     * getMethod finds only public methods, and any lookup failure leaves the field null.
     */
    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
