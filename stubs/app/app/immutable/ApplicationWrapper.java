// Stand-in for a UMP consent SDK internal holder of the Application (the SDK is not served).
package app.immutable;

import android.app.Application;

public final class ApplicationWrapper {
    public final Application application;

    public ApplicationWrapper(Application application) {
        this.application = application;
    }
}
