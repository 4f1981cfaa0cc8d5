// Stand-in for Play in-app update (not served by any registry): only the members the app calls.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;

    public AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    /** 1 UPDATE_NOT_AVAILABLE, 2 UPDATE_AVAILABLE. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** 0 UNKNOWN, 11 DOWNLOADED. */
    public int installStatus() {
        return installStatus;
    }
}
