// Stand-in for Play in-app update (not served by any registry): only the members the app calls.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
