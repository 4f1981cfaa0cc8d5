package info;

/**
 * Stand-in for the library version source that app.version.VersionProvider reads (its library is
 * not identified among the served ones, and nothing in the app calls VersionProvider). No version
 * is known here, so it answers 0.
 */
public final class AppVersionSource {
    private AppVersionSource() {
    }

    public static int getVersion() {
        return 0;
    }
}
