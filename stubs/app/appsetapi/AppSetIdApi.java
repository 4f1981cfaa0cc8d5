package appsetapi;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for play-services-appset's AppSetIdClient interface (not served).
 */
public interface AppSetIdApi {
    Task fetchAppSetId();
}
