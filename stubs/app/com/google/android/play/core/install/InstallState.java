// Stand-in for Play in-app update (not served by any registry): only the members the app calls.
package com.google.android.play.core.install;

public class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** 11 is DOWNLOADED. */
    public int installStatus() {
        return installStatus;
    }
}
