package castremote;

import android.os.IInterface;

/**
 * Stand-in for the Cast SDK's remote channel binder (not served).
 */
public interface CastChannel extends IInterface {
}
