/*
 * Exposes the app version through one shared instance, delegating each call to AppVersionSource.
 */
package app.version;

import info.AppVersionSource;

public final class VersionProvider {

    public static final VersionProvider instance = new VersionProvider();

    public final int getVersion() {
        return AppVersionSource.getVersion();
    }
}
