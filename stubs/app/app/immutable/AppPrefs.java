// Stand-in for a UMP consent SDK internal component (the SDK is not served); parent is the
// component it was built from.
package app.immutable;

public final class AppPrefs {
    public Object parent;
}
