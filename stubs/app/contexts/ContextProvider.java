package contexts;

import android.content.Context;

/**
 * Stand-in for a Play services / Firebase internal context provider (not served).
 */
public class ContextProvider {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public Object get() {
        return context;
    }
}
