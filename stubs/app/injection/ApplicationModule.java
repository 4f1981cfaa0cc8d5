package injection;

import android.app.Application;

/**
 * Stand-in for a Play services / Firebase internal module built on the application (not served).
 */
public class ApplicationModule {
    public final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }
}
