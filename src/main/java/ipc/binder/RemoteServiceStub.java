/*
 * Abstract Binder base for the RemoteInterface service side, with a zero defaultCode.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteServiceStub extends Binder implements RemoteInterface, IInterface {
    public final static int defaultCode = 0;
}
