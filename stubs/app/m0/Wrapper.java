package m0;

/**
 * Stand-in for androidx.profileinstaller's DeviceProfileWriter as DispatchRunnable's last case reads
 * it: the real class keeps its diagnostics callback in a private field, so this holds it in a
 * public one.
 */
public class Wrapper {
    public Object callback;
}
