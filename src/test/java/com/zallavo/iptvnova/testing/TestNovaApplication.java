/*
 * Calls AppHarness.host before NovaApplication's own onCreate, so what the harness sets up on this
 * application exists when the app's startup code runs.
 */
package com.zallavo.iptvnova.testing;

import com.zallavo.iptvnova.NovaApplication;

/**
 * The manifest's NovaApplication as the tests and the start run it (robolectric.properties), with
 * the host's part first, in a device's order: AppHarness.host, then NovaApplication's onCreate.
 */
public class TestNovaApplication extends NovaApplication {
    @Override
    public void onCreate() {
        AppHarness.host(this);
        super.onCreate();
    }
}
