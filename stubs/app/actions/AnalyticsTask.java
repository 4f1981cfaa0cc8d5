package actions;

import android.content.SharedPreferences;

import com.google.android.gms.internal.cast.J_2;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Stand-in for the Cast SDK's listener that starts session analytics once the status-code
 * dictionaries arrive (the Cast SDK is not served). Without Cast nothing is logged.
 */
public class AnalyticsTask implements OnSuccessListener<Object> {
    public final J_2 analytics;
    public final String packageName;
    public final int mode;
    public final SharedPreferences preferences;

    public AnalyticsTask(J_2 analytics, String packageName, int mode, SharedPreferences preferences) {
        this.analytics = analytics;
        this.packageName = packageName;
        this.mode = mode;
        this.preferences = preferences;
    }

    @Override
    public void onSuccess(Object dictionaries) {
    }
}
