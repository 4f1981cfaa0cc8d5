package workdata;

/**
 * Stand-in for androidx.work.Data's log tag (private in work-runtime).
 */
public final class DataTypes {
    public static final String TAG = "WM-Data";

    private DataTypes() {
    }
}
