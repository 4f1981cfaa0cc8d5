package contexts;

import android.content.Context;

/**
 * Stand-in for a Play services / Firebase internal context holder (not served).
 */
public class ContextHolder {
    public Context context;
}
