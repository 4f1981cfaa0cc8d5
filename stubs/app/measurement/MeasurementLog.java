package measurement;

import android.util.Log;

import com.google.android.gms.internal.ads.eb;

/**
 * Stand-in for the measurement SDK's log (Firebase / GMS measurement is not served): one channel
 * per level, each writing to Logcat.
 */
public final class MeasurementLog {
    public final eb verbose = new eb(Log.VERBOSE);
    public final eb debug = new eb(Log.DEBUG);
    public final eb info = new eb(Log.INFO);
    public final eb warning = new eb(Log.WARN);
    public final eb serviceWarning = new eb(Log.WARN);
    public final eb remoteWarning = new eb(Log.WARN);
    public final eb error = new eb(Log.ERROR);
    public final eb serviceError = new eb(Log.ERROR);
    public final eb remoteError = new eb(Log.ERROR);
}
