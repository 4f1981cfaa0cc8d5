/*
 * Static helpers that concatenate strings, log errors and map small integers to names and back. r
 * and q start a StringBuilder that s or p then finish, so a message can be built in two steps. x
 * and A are inverses over the display-mode names, and z names activation states.
 */
package com.google.android.gms.internal.measurement;

import android.util.Log;

import androidx.customview.poolingcontainer.PoolingContainerListener;

import java.util.ArrayList;

/**
 * String and log helpers shared across the app (R8 outlined them into one class).
 */
public final class f2_2 {

    private f2_2() {
    }

    /**
     * Logs the message of e after the given prefix, as an error under tag.
     */
    public static void s(Throwable e, StringBuilder sb, String tag) {
        // A Throwable with no message appends the text "null".
        sb.append(e.getMessage());
        Log.e(tag, sb.toString());
    }

    /**
     * Returns the builder rather than a String so a later p or s can add to it; r("a", "b", "c")
     * followed by p(sb, "d", "e") gives "abcde".
     */
    public static StringBuilder r(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }

    /**
     * Appends both parts to the given builder and returns the whole text.
     */
    public static String p(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static StringBuilder q(long value, String a, String b) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(value);
        sb.append(b);
        return sb;
    }

    /**
     * For example, i(5, "id=") returns "id=5".
     */
    public static String i(int n, String prefix) {
        return prefix + n;
    }

    public static String k(String a, String b) {
        return a + b;
    }

    public static String n(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Name of an activation state (see LocalActivationManager.state).
     */
    public static String z(int state) {
        // Unknown states return the four-letter text "null", not a null reference.
        switch (state) {
            case 1: return "UNACTIVATED";
            case 2: return "ACTIVE_VERIFIED";
            case 3: return "ACTIVE_RESTORED";
            case 4: return "OFFLINE_GRACE";
            case 5: return "EXPIRED";
            case 6: return "REVOKED";
            case 7: return "TOKEN_EXPIRED";
            case 8: return "FAILED";
            default: return "null";
        }
    }

    /**
     * Name stored in pref_device_display_mode for a display mode (1 auto, 2 phone, 3 tablet, 4 TV).
     */
    public static String x(int mode) {
        switch (mode) {
            case 1: return "AUTO";
            case 2: return "PHONE";
            case 3: return "TABLET";
            case 4: return "TV";
            default: return "null";
        }
    }

    /**
     * Display mode for a stored name; an unknown name throws.
     */
    public static int A(String name) {
        // Reverses x: A("TV") is 4. Because x writes "null" for an unknown mode, reading that text
        // back here throws.
        switch (name) {
            case "AUTO": return 1;
            case "PHONE": return 2;
            case "TABLET": return 3;
            case "TV": return 4;
            default: throw new IllegalArgumentException("No enum constant " + name);
        }
    }

    /**
     * Releases the pooling-container listeners of a view, last one first.
     */
    public static void h(int lastIndex, ArrayList list) {
        // Walks from lastIndex down to 0 inclusive; a lastIndex of -1 does nothing, and it must be
        // below the list size.
        for (int i = lastIndex; -1 < i; i--) {
            ((PoolingContainerListener) list.get(i)).onRelease();
        }
    }
}
